/*
 * Puts the given string on the system clipboard as a plain-text clip labeled "copy_data",
 * replacing the current primary clip.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    public static void copyToClipboard(Context context, String data) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("copy_data", data);
        clipboardManager.setPrimaryClip(clipData);
    }
}
