/*
 * Maps DollHeaderItem items to the name header, and maps String items to picture rows that load
 * the string as an image source.
 */
package unnamed;

import android.content.Context;

public class DollPictureAdapter extends LoadMoreAdapter {

    public DollPictureAdapter(Context context) {
        register(DollHeaderItem.class, new DollPictureHeaderViewBinder());
        register(String.class, new DollPictureViewBinder(context));
    }
}
