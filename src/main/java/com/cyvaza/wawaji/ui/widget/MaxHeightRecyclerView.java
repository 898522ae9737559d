/*
 * Recycler view with a vertical linear layout that never grows taller than a maximum height read
 * from its MaxHeightRecyclerView attributes. It asks its parent not to intercept gestures that
 * start on it. Nested scrolling is turned off, so the list scrolls on its own rather than through
 * a nesting parent.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cyvaza.wawaji.R;

import unnamed.Logger;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);

        init(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setLayoutManager(new LinearLayoutManager(context));

        TypedArray typedValue = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Index 0 is the first attribute of the styleable; when it is unset, getDimension returns
        // its default unchanged, here 300 pixels.
        maxHeight = (int) (typedValue.getDimension(0, 300));
        Logger.log("mMaxHeight = " + maxHeight);		// 得到 XML 中设置的最大高度
        typedValue.recycle();					// 手动回收！ 这个很重要！

        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down event asks the parent not to intercept, and the request lasts
                // until that gesture ends.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded; AT_MOST lets the list be shorter than maxHeight
        // but caps it there.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
