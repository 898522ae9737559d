/*
 * Mutable holder of image picking, cropping and compression settings. The constructor fills in
 * fixed defaults and then sets outputUri through ImageUtils. All fields are public, so callers
 * change them directly after construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class PickerOptions {
    /**
     * The enum constant's string form, stored as a String to match the compressFormat field.
     */
    public static final String DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public String compressFormat;
    public String mimeType;
    public boolean showCamera;
    public boolean saveToGallery;
    public boolean compressEnabled;
    public boolean freeCrop;
    public int quality;
    public int maxWidth;
    public int maxHeight;
    public String cropFlag;
    public boolean scaleEnabled;
    public int aspectX;
    public int aspectY;
    public int outputWidth;
    public int outputHeight;
    public boolean returnData;
    public boolean circleCrop;
    public Uri outputUri;
    public Context context;

    public PickerOptions(Context context) {
        this.context = context;

        mimeType = "image/*";

        compressFormat = DEFAULT_COMPRESS_FORMAT;
        showCamera = true;
        saveToGallery = true;
        compressEnabled = true;
        circleCrop = false;
        scaleEnabled = false;
        freeCrop = false;
        quality = 90;
        // Bounds of 640 by 854 pixels, used alongside the quality of 90.
        maxWidth = 640;
        maxHeight = 854;
        // Kept as the string "true", not a boolean.
        cropFlag = "true";
        // Defaults give a 1:1 crop with a 300 by 300 output.
        aspectX = 1;
        aspectY = 1;
        outputWidth = 300;
        outputHeight = 300;
        returnData = true;

        // Called last, so outputUri is set by the time the constructor returns.
        initOutputUri();
    }

    public void initOutputUri() {
        // Replaces outputUri with whatever ImageUtils.createOutputUri returns; it can be called
        // again to reset the field.
        this.outputUri = ImageUtils.createOutputUri();
    }
}
