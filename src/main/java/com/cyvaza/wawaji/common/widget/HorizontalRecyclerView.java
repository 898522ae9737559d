/*
 * A horizontal list that decides, once for each gesture, whether to keep a drag or release it to
 * its parent. On down it records the start point and which scroll edges are blocked, and asks the
 * parent not to intercept. On the first move past the touch slop it either keeps the gesture or
 * releases it, and touchState remembers that choice until up or cancel resets it. After a release,
 * onTouchEvent also stops consuming events.
 */
package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import unnamed.Logger;

public class HorizontalRecyclerView extends CustomRecyclerView {

    /**
     * touchState holds the decision: TOUCH_HORIZONTALLY once the gesture is released to the
     * parent, TOUCH_VERTICALLY once it is kept, TOUCH_NONE before the decision is made.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_VERTICALLY = 1;
    private static final int TOUCH_HORIZONTALLY = 2;
    /**
     * Set on down from canScrollHorizontally. EDGE_ALL means the content can scroll neither way.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_ALL = 3;
    /**
     * Distance in pixels that a move must exceed on either axis before the decision is made.
     */
    private int touchSlop;
    private int touchState = TOUCH_NONE;
    private int edgeState = EDGE_NONE;
    private float downX, downY;
    private float curX, curY;
    private boolean atEdge = false;

    public HorizontalRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs after the superclass constructor and replaces its vertical layout manager with a
        // horizontal one.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    private void logDebug(String fmt, Object ...args) {
        Logger.log(fmt, args);
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        // Strictly greater on either axis: with a slop of 8, a move of (8, 3) does not count and
        // (9, 3) does.
        return Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
    }

    // Decides once per gesture whether this list keeps the drag or lets the parent intercept it
    // (mostly vertical drags, or drags past a scroll edge).
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        curX = e.getX();
        curY = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                atEdge = false;
                boolean canScrollLeft = canScrollHorizontally(-1);
                boolean canScrollRight = canScrollHorizontally(1);
                // At the start of the list canScrollHorizontally(-1) is false, giving EDGE_LEFT;
                // when the content fits, both are false, giving EDGE_ALL. If neither is blocked,
                // edgeState keeps the EDGE_NONE that the last up or cancel left.
                if (!canScrollLeft || !canScrollRight) {
                    atEdge = true;
                    if (!canScrollLeft && !canScrollRight) {
                        edgeState = EDGE_ALL;
                    } else if (!canScrollLeft) {
                        edgeState = EDGE_LEFT;
                    } else if (!canScrollRight) {
                        edgeState = EDGE_RIGHT;
                    }
                }
                // Claims the gesture at the start so the parent cannot take it before the
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_HORIZONTALLY) {
                    // Once the gesture is released, further moves return false without reaching
                    // the list.
                    return false;
                } else if (touchState == TOUCH_NONE) {
                    // Deltas are measured from the down point. For example, at EDGE_LEFT a move of
                    // dx=+20, dy=5 is a rightward drag the list cannot follow, so the gesture is
                    // released to the parent.
                    float dx = curX - downX;
                    float dy = curY - downY;
                    if (exceedsTouchSlop(dx, dy)) {
                        logDebug("move edge=%d, dx=%d, dy=%d", edgeState, (int) dx, (int) dy);
                        if (Math.abs(dx) >= Math.abs(dy) && atEdge) {
                            if (edgeState == EDGE_LEFT && dx > 0) {
                                logDebug("left");
                                touchState = TOUCH_HORIZONTALLY;
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return super.dispatchTouchEvent(e);
                            } else if (edgeState == EDGE_RIGHT && dx < 0) {
                                logDebug("right");
                                touchState = TOUCH_HORIZONTALLY;
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return super.dispatchTouchEvent(e);
                            } else if (edgeState == EDGE_ALL) {
                                logDebug("all");
                                touchState = TOUCH_HORIZONTALLY;
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return super.dispatchTouchEvent(e);
                            }
                        } else if (Math.abs(dx) < Math.abs(dy)) {
                            touchState = TOUCH_HORIZONTALLY;
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return super.dispatchTouchEvent(e);
                        }
                        // Reached by a horizontal drag away from a blocked edge, such as dx<0 at
                        // EDGE_LEFT, or with no blocked edge. The list keeps it.
                        touchState = TOUCH_VERTICALLY;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the decision so the next gesture is judged again; atEdge is reset on the
                // next down.
                touchState = TOUCH_NONE;
                edgeState = EDGE_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Only logs the gesture when it moved past the slop; it does not change state.
                if (exceedsTouchSlop(curX - downX, curY - downY)) {
                    logDebug("move...mTouchSlop=%d, downX=%d, downY=%d, curX=%d, curY=%d",
                            touchSlop, (int) downX, (int) downY, (int) curX, (int) curY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the same state as up so an interrupted gesture does not carry
                // over.
                touchState = TOUCH_NONE;
                edgeState = EDGE_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // After a release this view does not consume the events, leaving them to the parent.
        if (touchState == TOUCH_HORIZONTALLY) {
            return false;
        } else {
            return super.onTouchEvent(e);
        }
    }
}
