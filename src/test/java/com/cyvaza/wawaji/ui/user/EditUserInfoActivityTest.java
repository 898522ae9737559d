package com.cyvaza.wawaji.ui.user;

import static com.cyvaza.wawaji.Views.row;
import static com.cyvaza.wawaji.Views.withText;
import static com.cyvaza.wawaji.ui.user.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserInfoPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    @Test
    public void genderBirthdayAndAvatarFromTheGalleryAreSaved() throws Exception {
        User me = Backend.signIn(13960000003L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();

        activity.findViewById(R.id.change_gender).performClick();
        View genders = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> withText(genders, "女") != null);
        row(genders, "女").performClick();
        until(() -> "女".equals(((TextView) activity.findViewById(R.id.gender)).getText().toString()));
        assertEquals(2, me.gender);

        activity.findViewById(R.id.change_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "1995-03-07".equals(((TextView) activity.findViewById(R.id.birthday)).getText().toString()));
        assertEquals("1995-03-07", me.birthDayString);

        activity.findViewById(R.id.change_avatar).performClick();
        View sources = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> withText(sources, "从相册选择") != null);
        row(sources, "从相册选择").performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("avatar", ".png");
        Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        until(() -> !me.avatar.isEmpty() && me.avatar.equals(UserInfoPrefs.getInstance().getAvatar()));
        assertEquals(Backend.server().url() + "cos/u" + me.uId + "/", me.avatar.replaceFirst("[^/]+/[^/]+$", ""));
    }
}
