/*
 * Seeds ten copies of the second seeded message, opens UserMessageActivity with 12 unread, and
 * checks three things. Paging reaches the last copy, the server records 12 read while the local
 * unread count drops to 0, and the shipped message's row starts UserWawaActivity. The seed array
 * is put back from a deep copy in finally, since the server is shared.
 */
package com.cyvaza.wawaji.ui.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.UserInfoPrefs;
import wawaji.server.StubServer;
import wawaji.server.User;

import static com.cyvaza.wawaji.Views.withText;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class UserMessageActivityTest {

    @Test
    public void pagesThroughMessagesMarksThemReadAndOpensARowsLink() {
        StubServer server = Backend.server();
        User user = Backend.signIn(13920000040L);
        JsonArray messages = server.store.seed.getAsJsonArray("messages");
        // A deep copy, so later additions to messages do not change what finally puts back.
        JsonArray seeded = messages.deepCopy();
        for (int i = 1; i <= 10; i++) {
            // Each copy of index 1 gets its own text, "旧消息 1" to "旧消息 10", so the last one marks
            // the end of the list.
            JsonObject message = messages.get(1).getAsJsonObject().deepCopy();
            message.addProperty("text", "旧消息 " + i);
            messages.add(message);
        }
        try {
            UserInfoPrefs.getInstance().setMsgUnreadNum(12);
            UserMessageActivity activity = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
            View list = activity.findViewById(R.id.recycler_view);
            // The last copy showing means every page was loaded and laid out on the 4000 dp
            // screen.
            Backend.await(() -> withText(list, "旧消息 10") != null);
            // The server's read count takes the unread value set before opening, and the local
            // count is then cleared.
            assertEquals(12, user.msgRead);
            assertEquals(0, UserInfoPrefs.getInstance().getMsgUnreadNum());

            View row = withText(list, "你的娃娃已发货");
            // The text view has no listener of its own, so the loop climbs parents to the
            // clickable row.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            assertEquals(UserWawaActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The saved copy replaces the grown array under the same key.
            server.store.seed.add("messages", seeded);
        }
    }
}
