/*
 * View pager that shares drags with a ScrollView: at the first move past the touch slop it decides
 * whether the drag scrolls the ScrollView or pages horizontally. dispatchTouchEvent records the
 * down point and keeps the parent from intercepting until the direction is known. It holds the
 * choice in scrollMode until up or cancel, and onTouchEvent declines events while the vertical
 * mode is set. setScrollView must be called before a drag is judged, since the choice queries that
 * ScrollView.
 */
package com.cyvaza.wawaji.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import unnamed.Logger;

public class CustomViewPager extends ViewPager {

    /**
     * Gesture start point and current point, in this view's coordinates.
     */
    private float downX, downY, curX, curY;
    /**
     * Platform distance in pixels a touch may move before it counts as a drag.
     */
    private int touchSlop;

    private ScrollView scrollView;

    private static final int NONE = 0;
    private static final int SCROLL_MODE_HORIZONTAL = 1;
    private static final int SCROLL_MODE_VERTICAL = 2;
    /**
     * Reset to NONE on each down, up and cancel, and set at most once per gesture in between.
     */
    private int scrollMode = NONE;

    public CustomViewPager(Context context) {
        super(context);

        init(context, null);
    }

    public CustomViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    private void log(String fmt, Object... args) {
        Logger.log(String.format(fmt, args));
    }

    private boolean isBeyondSlop(float deltaX, float deltaY) {
        // Either axis past the slop is enough; with a slop of 8, a move of dx 3, dy 9 qualifies.
        return Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop;
    }

    // The first move beyond the touch slop decides whether the gesture belongs
    // to the ScrollView (vertical) or to the pager (horizontal)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean handled;
        curX = ev.getX();
        curY = ev.getY();

        boolean spread = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                scrollMode = NONE;

                // always true, let super call onTouchEvent
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollMode = NONE;

                // always false, let super call onTouchEvent, must call
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Vertical mode lets the parent intercept, and this view does not dispatch the
                // event at all.
                if (scrollMode == SCROLL_MODE_VERTICAL) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    spread = false;
                } else if (scrollMode == SCROLL_MODE_HORIZONTAL) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    Logger.log("SCROLL_MODE_HORIZONTAL");
                    spread = true;
                } else if (scrollMode == NONE) {
                    float dx = curX - downX;
                    float dy = curY - downY;

                    if (isBeyondSlop(dx, dy)) {
                        log("move, dx=%d, dy=%d", (int) dx, (int) dy);
                        // The drag goes vertical only when it is at least as vertical as
                        // horizontal, upward (dy < 0), and the ScrollView can still scroll down.
                        // So dx 4, dy -20 with room left goes to the ScrollView, while the same
                        // move with no room left is kept by the pager.
                        if (Math.abs(dy) >= Math.abs(dx) && scrollView.canScrollVertically(1) && dy < 0) {
                            log("right");
                            scrollMode = SCROLL_MODE_VERTICAL;

                            // always false, let super call onTouchEvent, must call
                            getParent().requestDisallowInterceptTouchEvent(false);
                            spread = true;
                        } else {
                            // otherwise the pager scrolls horizontally
                            scrollMode = SCROLL_MODE_HORIZONTAL;

                            // always true, let super call onTouchEvent, must call
                            getParent().requestDisallowInterceptTouchEvent(true);
                            spread = true;
                        }
                    }
                }
                break;
        }

        // When dispatch is skipped, the event is reported as unhandled.
        handled = spread ? super.dispatchTouchEvent(ev) : false;
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handled;
        log("onTouchEvent " + (scrollMode == SCROLL_MODE_VERTICAL));
        if (scrollMode == SCROLL_MODE_VERTICAL) { // 也就是说我不需要在onTouchEvent分发事件了,让前面的事件处理吧
            handled = false;
        } else {
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * The ScrollView whose room to scroll down the direction check reads.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
