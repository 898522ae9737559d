/*
 * Checks that ShareImagePreviewActivity, given a ShareInfoEntity with only a url set, first shows
 * a square bitmap and, after the change button, a non-square one. The first is the QR code and the
 * second the invite picture.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ShareInfoEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareImagePreviewActivityTest {

    @Test
    public void previewShowsTheQrCodeThenTheInvitePicture() {
        // Gson builds the entity from JSON that carries only the url, which is what the QR code
        // encodes.
        ShareInfoEntity info = new Gson().fromJson("{\"url\": \"http://127.0.0.1/page/invite?code=W1\"}", ShareInfoEntity.class);
        ShareImagePreviewActivity activity = Robolectric.buildActivity(ShareImagePreviewActivity.class,
                new Intent().putExtra("share_info", info)).setup().get();
        ImageView preview = activity.findViewById(R.id.share_image_preview);
        Bitmap qrCode = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // A positive width equal to the height marks the square QR code.
        assertTrue(qrCode.getWidth() > 0 && qrCode.getWidth() == qrCode.getHeight());

        activity.findViewById(R.id.change_share_image).performClick();
        // The bitmap is read right after the click, with no looper idle, so the swap must happen
        // within the click.
        Bitmap invite = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Sides that differ tell the invite picture apart from the square QR code.
        assertNotEquals(invite.getWidth(), invite.getHeight());
    }
}
