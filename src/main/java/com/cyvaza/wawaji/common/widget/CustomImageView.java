/*
 * A Fresco drawee view whose setters all go through showImage. showImage makes the view visible,
 * sets the scale types, the placeholder and failure images, the rounding and border, and then
 * starts a controller for the URL, or for the placeholder resource when the URL is empty. The
 * variants differ only in placeholder, scale type and corner radius. The circular variants derive
 * the radius from the layout params, so those must already be set.
 */
package com.cyvaza.wawaji.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvaza.wawaji.R;

import unnamed.Logger;

@SuppressLint("AppCompatCustomView")
public class CustomImageView extends SimpleDraweeView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Square corners with the generic loading placeholder.
     */
    public void setImageUrl(String imageUrl) {
        setRoundedImageUrl(imageUrl, 0);
    }

    public void setRoundedImageUrl(String resizeUrl, int borderRadius) {
        setImageWithOptions(resizeUrl, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.defalt_loading, ScalingUtils.ScaleType.CENTER_CROP, borderRadius);
    }

    /**
     * The radius is half the smaller layout dimension, for example 96x80 gives 40. MATCH_PARENT
     * (-1) gives -1/2 = 0 in integer division, and WRAP_CONTENT (-2) gives -1, which Math.max
     * clamps to 0, so the result is square corners.
     */
    public void setImageUrlWithPadding(String resizeUrl, int borderColor, int borderWidth) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int w = params.width;
        int h = params.height;
        Logger.log("width=%d, height=%d", w, h);
        int borderRadius = Math.max(0, Math.min(w, h) / 2);
        showImage(resizeUrl, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.ic_default_avatar, ScalingUtils.ScaleType.CENTER_CROP,
                borderRadius, borderColor, borderWidth);
    }

    /**
     * Passes border colour 0 and width 0 to showImage.
     */
    public void setImageWithOptions(String url, ScalingUtils.ScaleType actualImageScaleType,
                                    int placeHolderImageResId, ScalingUtils.ScaleType placeHolderImageScaleType, float borderRadius) {
        showImage(url, actualImageScaleType, placeHolderImageResId,
                placeHolderImageScaleType, borderRadius, 0, 0);
    }

    /**
     * Any existing hierarchy is reused and a default one is built only if none is present. Each
     * call overwrites the scale type, border and radius, so the last call wins.
     */
    public void showImage(String borderRadiusUrl, ScalingUtils.ScaleType actualImageScaleType, int placeHolderImageResId,
                          ScalingUtils.ScaleType placeHolderImageScaleType, float borderRadius, int borderColor, int borderWidth) {
        setVisibility(VISIBLE);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            setHierarchy(hierarchy);
        }
        hierarchy.setActualImageScaleType(actualImageScaleType);
        // A resource id of 0 or less leaves the current placeholder and failure images unchanged.
        if (placeHolderImageResId > 0) {
            hierarchy.setPlaceholderImage(placeHolderImageResId, placeHolderImageScaleType);
            hierarchy.setFailureImage(placeHolderImageResId, placeHolderImageScaleType);
        }
        // Existing rounding params are reused so their other settings are kept; only the border
        // and corner radius are replaced.
        RoundingParams params = hierarchy.getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        params.setBorder(borderColor, borderWidth);
        params.setCornersRadius(borderRadius);
        hierarchy.setRoundingParams(params);

        // Falls back to the placeholder resource when no URL is given
        setController(Fresco.newDraweeControllerBuilder().setUri(TextUtils.isEmpty(borderRadiusUrl)
                ? buildResourceUri(placeHolderImageResId) : borderRadiusUrl).build());
    }

    private static String buildResourceUri(int placeHolderImageResId) {
        return "res://com.cyvaza.wawaji/" + placeHolderImageResId;
    }

    /**
     * Uses the same half-of-smaller-side radius as setImageUrlWithPadding, but with no border.
     */
    public void setCircleAvatarUrl(String avatarUrl) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int w = params.width;
        int h = params.height;
        Logger.log("width=%d, height=%d", w, h);
        int borderRadius = Math.max(0, Math.min(w, h) / 2);
        setImageWithOptions(avatarUrl, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.ic_default_avatar, ScalingUtils.ScaleType.CENTER_CROP, borderRadius);
    }

    public void setGameIconUrl(String iconUrl) {
        setImageWithOptions(iconUrl, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.tab_icon_game, ScalingUtils.ScaleType.CENTER_CROP, 0);
    }

    public void setDollIconUrl(String iconUrl) {
        // The placeholder uses FIT_CENTER, so the default doll icon is shown whole instead of
        // being cropped like the loaded image.
        setImageWithOptions(iconUrl, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.ic_default_doll_icon, ScalingUtils.ScaleType.FIT_CENTER, 0);
    }
}
