/*
 * Walks from the contact-service screen to the game records. It pages the claw-machine list to its
 * end, appeals one round with a custom reason, and checks what the server stored, then switches to
 * the PK tab. The test seeds the stub store directly while holding its lock. row() climbs from a
 * found text view to its RecyclerView row, so the row's own buttons can be used.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.Views;
import com.cyvaza.wawaji.ui.activitys.common.ContactServiceActivity;
import com.cyvaza.wawaji.ui.dialogs.AppealDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoadMoreAdapter;
import wawaji.server.Store;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class GameRecordListActivityTest {

    @Test
    public void contactServiceOpensThePagedRecordsWhereARoundIsAppealed() {
        User user = Backend.signIn(13970000021L);
        Store store = Backend.server().store;
        // Round times are in seconds, like the time field the server returns.
        long now = System.currentTimeMillis() / 1000;
        // The store is shared with the server's threads, so it is changed only while holding its
        // lock.
        synchronized (store) {
            store.rounds.removeIf(r -> r.get("uId").getAsInt() == user.uId); // not the prizes a new account starts with
            // Twelve rounds with ids 9700001 to 9700012, whose result alternates 1, 0, 1, and so
            // on; the last, 9700012, is the newest at now - 88.
            for (int i = 1; i <= 12; i++) {
                JsonObject round = new JsonObject();
                round.addProperty("dcrId", 9700000 + i);
                round.addProperty("uId", user.uId);
                round.addProperty("dmId", 1);
                round.addProperty("dollId", 101);
                round.addProperty("result", i % 2);
                round.addProperty("time", now - 100 + i);
                store.rounds.add(round);
            }
            // One PK round, id 9700031, won by this user.
            store.pkRounds.add(pkRound(9700031, user.uId, now));
        }
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        contact.findViewById(R.id.game_exception_appeal).performClick();
        GameRecordListActivity records = Views.next(contact, GameRecordListActivity.class);
        // The newest round is listed as D9700012.
        Backend.await(() -> Views.text(records).contains("D9700012"));

        RecyclerView list = (RecyclerView) row(Views.find(records, "D9700012")).getParent();
        // Scrolling to the last row triggers the load of the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits until the adapter holds all 12 seeded rounds, that is, until the later page has
        // been appended.
        Backend.await(() -> ((LoadMoreAdapter) list.getAdapter()).getItems().size() == 12);
        list.scrollToPosition(0);
        // Scrolling back recreates the first rows, so the target row must be found again before it
        // is tapped.
        Backend.await(() -> Views.find(records, "D9700012") != null);

        row(Views.find(records, "D9700012")).findViewById(R.id.appeal_state).performClick();
        // The reasons dialog appears after a request, hence the wait.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AppealDialog);
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(Views.text(reasons.getWindow()).contains("机器故障"));
        // Choosing 其他原因 ("other reason") opens a second dialog for free text.
        row(Views.find(reasons.getWindow(), "其他原因")).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_content)).setText("爪子没抓紧");
        input.findViewById(R.id.ok).performClick();
        // Submit on the reasons dialog sends the chosen reason together with the typed text.
        reasons.findViewById(R.id.submit).performClick();
        Backend.await(() -> "申诉成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> "已申诉".equals(((android.widget.TextView) row(Views.find(records, "D9700012"))
                .findViewById(R.id.appeal_state)).getText().toString()));
        synchronized (store) {
            JsonObject appeal = store.rounds.stream().filter(r -> r.get("dcrId").getAsInt() == 9700012)
                    .findFirst().get().getAsJsonObject("appeal");
            // The stored text joins the reason and the typed words with a space, and this choice
            // is stored with uatId 0.
            assertEquals("其他原因 爪子没抓紧", appeal.get("text").getAsString());
            assertEquals(0, appeal.get("uatId").getAsInt());
        }

        ((ViewPager) records.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The second tab lists PK rounds, shown as R9700031.
        Backend.await(() -> Views.text(records).contains("R9700031"));
        // The race title from racInfo ends its own line.
        assertTrue(Views.text(records).contains("周末大奖赛\n"));
        assertTrue(Views.text(records).contains("我 获胜"));
    }

    /**
     * Builds a finished PK round in which rarId reuses rasId and winUId marks the winner.
     */
    private static JsonObject pkRound(int rasId, int uId, long time) {
        JsonObject racInfo = new JsonObject();
        racInfo.addProperty("racId", 1);
        racInfo.addProperty("title", "周末大奖赛");
        racInfo.addProperty("imageItem", "");
        racInfo.addProperty("moneyReal", 30);
        racInfo.addProperty("extMoney", 90);
        JsonObject entry = new JsonObject();
        entry.addProperty("rasId", rasId);
        entry.addProperty("rarId", rasId);
        entry.addProperty("uId", uId);
        entry.add("racInfo", racInfo);
        entry.addProperty("result", 3);
        entry.addProperty("winUId", uId);
        entry.addProperty("time", time);
        return entry;
    }

    /** The list row holding this view. */
    private static View row(View view) {
        // Stops at the view whose parent is the RecyclerView; for a view outside any list, the
        // cast fails with a ClassCastException once the parent is no longer a View.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
