/*
 * Callbacks a photo-picking flow needs from its screen: launching activities, options, output Uri,
 * images and messages.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public interface PhotoPickerView {

    void startActivityForResult2(Intent intent, int requestCode);

    void hideLoading();

    PickerOptions getOptions();

    void setOutputUri(Uri outputUri);

    void showImage(Uri uri);

    void showMessage(String message);
}
