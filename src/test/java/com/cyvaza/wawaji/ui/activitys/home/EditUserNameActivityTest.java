/*
 * Checks that EditUserNameActivity prefills the signed-in user's nickname and refuses a blank name
 * with a toast. A valid name must finish the screen, show a success toast and update both the
 * server's user and UserInfoPrefs.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserInfoPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class EditUserNameActivityTest {

    @Test
    public void emptyNameIsRefusedANewOneIsSaved() {
        User user = Backend.signIn(13920000080L);
        EditUserNameActivity edit = Robolectric.buildActivity(EditUserNameActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.username);
        assertEquals(user.nickName, name.getText().toString());
        // Three spaces rather than an empty string: the test expects whitespace alone to count as
        // empty.
        name.setText("   ");
        // The save action is the first child of the toolbar's right menu container.
        edit.getToolbar().getRightMenuContainer().getChildAt(0).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("抓娃娃高手");
        edit.getToolbar().getRightMenuContainer().getChildAt(0).performClick();
        // The save goes to the backend asynchronously, so the test waits for the activity to
        // finish before checking the toast and stored name.
        Backend.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("抓娃娃高手", user.nickName);
        assertEquals("抓娃娃高手", UserInfoPrefs.getInstance().getNickname());
    }
}
