// Stand-in for PhotoDraweeView (me.relex.photodraweeview, not served by any registry): a Fresco
// SimpleDraweeView for one photo, without pinch zoom. update(width, height) gives the view the image's aspect
// ratio, and a tap is reported with its position.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private float lastDownX;
    private float lastDownY;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The loaded image's size; a size with no area leaves the view as it is.
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        if (imageInfoWidth > 0 && imageInfoHeight > 0) {
            setAspectRatio((float) imageInfoWidth / imageInfoHeight);
        }
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewTap(v, lastDownX, lastDownY);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = event.getX();
            lastDownY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }
}
