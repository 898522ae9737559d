/*
 * Turns a camera shot or a gallery pick into one image file. createOutputUri makes a file URI in
 * the cache, and that URI must be in the options before the camera intent is built and before the
 * result comes back. The camera writes straight to that file through a FileProvider URI, while
 * handleActivityResult copies a gallery pick into it. Either way the view is then given the same
 * URI to store and display.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.cyvaza.wawaji.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera and gallery intents of the photo picker, and their results. Request code 128 is the
 * camera, 127 the gallery; the picked image ends up as a file at the options' output URI.
 */
public class ImageUtils {

    /**
     * handleActivityResult ignores results whose request code is neither of these two.
     */
    private static final int REQUEST_CAMERA = 128;
    private static final int REQUEST_GALLERY = 127;

    public static Uri createOutputUri() {
        Context context = App.getContext();
        // The external cache can be unavailable (null), so the internal cache is the fallback; the
        // millisecond timestamp gives each call a new name, such as picker_<millis>.jpg.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return Uri.fromFile(new File(dir, "picker_" + System.currentTimeMillis() + ".jpg"));
    }

    /** The camera writes to the output file through a content URI of the app's FileProvider, granted for writing. */
    public static Intent buildCameraIntent(PickerOptions options) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(options.context,
                options.context.getPackageName() + ".fileprovider", new File(options.outputUri.getPath())));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Intent buildGalleryIntent(PickerOptions options) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, options.mimeType);
        return intent;
    }

    public static void handleActivityResult(PhotoPickerView view, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // A cancelled or failed pick only hides the loading state and leaves the view's current
        // image as it was.
        if (resultCode != Activity.RESULT_OK) {
            view.hideLoading();
            return;
        }
        PickerOptions options = view.getOptions();
        // Only a gallery pick needs copying; the camera has already written to outputUri, so its
        // data intent is not read.
        if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null
                    || !copyToFile(options.context, data.getData(), options.outputUri)) {
                view.showMessage("图片读取失败");
                return;
            }
        }
        view.setOutputUri(options.outputUri);
        view.showImage(options.outputUri);
    }

    private static boolean copyToFile(Context context, Uri source, Uri target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(new File(target.getPath()));
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally, even when one is still null because opening
            // failed.
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }
}
