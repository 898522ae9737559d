/*
 * Sizes a frame so that its height is its measured width scaled by the ratio of the image it
 * shows. The image size is set through setImageWidthAndHeight, which requests a new layout.
 * Children are then forced to the same exact size.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose height follows its width in the ratio of the image it shows.
 */
public class ActivityImageFrameLayout extends FrameLayout {
    /**
     * Both start at zero, which keeps the normal FrameLayout measuring until a size is set.
     */
    private int imageWidth;
    private int imageHeight;

    public ActivityImageFrameLayout(Context context) {
        super(context);
    }

    public ActivityImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A zero width or height keeps the layout's own height.
     */
    public void setImageWidthAndHeight(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The multiplication is done in long so that width times imageHeight cannot overflow
            // int. For example, width 1080 and an image of 750x300 give 1080 * 300 / 750 = 432.
            int height = (int) ((long) width * imageHeight / imageWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Each child is remeasured to exactly width by height, so it fills the frame whatever
            // its own layout params say.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
