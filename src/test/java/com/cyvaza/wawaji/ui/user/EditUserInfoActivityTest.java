/*
 * Tests the profile editing screen: gender, birthday and avatar changes made through dialogs must
 * reach both the screen and the server's User. Screens.until polls while running the main looper
 * on in 50 ms steps. chooseAvatarSource taps through the avatar source sheet and the storage
 * permission, then returns the intent the screen started for a result. Each avatar test feeds that
 * intent back through receiveResult, as the gallery or camera app would. It then waits until the
 * server's avatar URL is non-empty and equals the one cached in UserInfoPrefs.
 */
package com.cyvaza.wawaji.ui.user;

import static com.cyvaza.wawaji.Views.row;
import static com.cyvaza.wawaji.Views.withText;
import static com.cyvaza.wawaji.ui.user.Screens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.Views;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.UserInfoPrefs;
import wawaji.server.User;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    @Test
    public void genderBirthdayAndAvatarFromTheGalleryAreSaved() throws Exception {
        User me = Backend.signIn(13960000003L);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();

        // The gender choice is a dialog whose rows are found by their text once its views exist.
        activity.findViewById(R.id.change_gender).performClick();
        View genders = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> withText(genders, "女") != null);
        row(genders, "女").performClick();
        until(() -> "女".equals(((TextView) activity.findViewById(R.id.gender)).getText().toString()));
        // Choosing 女 is stored on the server as gender 2.
        assertEquals(2, me.gender);

        activity.findViewById(R.id.change_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 2 is March, and both the screen and the
        // server show 1995-03-07.
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "1995-03-07".equals(((TextView) activity.findViewById(R.id.birthday)).getText().toString()));
        assertEquals("1995-03-07", me.birthDayString);

        Intent gallery = chooseAvatarSource(activity, "从相册选择");
        // A temporary .png file is the picked image, returned to the screen as a file Uri in the
        // result data.
        File picked = File.createTempFile("avatar", ".png");
        Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        until(() -> !me.avatar.isEmpty() && me.avatar.equals(UserInfoPrefs.getInstance().getAvatar()));
        // Removing the last two path segments from the avatar URL must leave the server URL plus
        // cos/u<uId>/; for example, …/cos/u<uId>/a/b.png reduces to …/cos/u<uId>/, so the upload
        // landed under this user's folder.
        assertEquals(Backend.server().url() + "cos/u" + me.uId + "/", me.avatar.replaceFirst("[^/]+/[^/]+$", ""));
    }

    @Test
    public void avatarFromTheCameraIsWrittenThroughTheFileProviderUploadedAndServed() throws Exception {
        User me = Backend.signIn(13960000004L);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        Intent camera = chooseAvatarSource(activity, "拍照");
        // The camera intent must name a content Uri of the app's FileProvider authority and grant
        // write permission on it, so that the camera app can save the photo to that Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.cyvaza.wawaji.fileprovider/", output.toString().replaceFirst("[^/]+/[^/]+$", ""));
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // the camera app writes the photo through the granted URI
        byte[] photo = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 'c', 'a', 'm'};
        // Writing through the activity's content resolver plays the camera's part. The result then
        // carries no data, so the screen has to read the photo from the Uri it supplied.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> !me.avatar.isEmpty() && me.avatar.equals(UserInfoPrefs.getInstance().getAvatar()));
        // the stored avatar URL answers the uploaded bytes
        assertArrayEquals(photo, new OkHttpClient().newCall(new Request.Builder().url(me.avatar).build()).execute()
                .body().bytes());
    }

    /** Taps the avatar and the source, and allows reading storage, which the screen asks for first: what it starts. */
    private static Intent chooseAvatarSource(EditUserInfoActivity activity, String source) {
        // The storage permission is granted only after a source is chosen, because that is when
        // the screen asks for it. Only then does the screen start the picker or camera that
        // getNextStartedActivityForResult returns.
        activity.findViewById(R.id.change_avatar).performClick();
        View sources = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> withText(sources, source) != null);
        row(sources, source).performClick();
        Views.allow(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }
}
