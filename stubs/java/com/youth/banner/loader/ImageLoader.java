// Stand-in for the youth Banner library (com.youth.banner, not served by any registry): a small working image
// carousel. Makes each page's ImageView and shows an item (a path, URL or any object the app passes) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
