/*
 * Supplies the banner widget with image views: createImageView makes each page a CustomImageView,
 * and displayImage loads the page's BannerEntity image URL into it.
 */
package com.cyvaza.wawaji.common.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.home.BannerEntity;
import com.youth.banner.loader.ImageLoader;

import unnamed.Logger;

public class BannerFrescoImageLoader extends ImageLoader {
    @Override
    public ImageView createImageView(Context context) {
        CustomImageView simpleDraweeView = new CustomImageView(context);
        return simpleDraweeView;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Both casts assume this loader built the view and that the banner's data list holds
        // BannerEntity objects; any other type throws ClassCastException.
        CustomImageView customImageView = (CustomImageView) imageView;
        BannerEntity entity = (BannerEntity) path;
        Logger.log("image url: " + entity.getImageUrl());
        customImageView.setDollIconUrl(entity.getImageUrl());
    }
}
