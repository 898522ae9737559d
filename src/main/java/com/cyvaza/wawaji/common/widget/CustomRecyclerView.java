/*
 * A RecyclerView that installs a vertical LinearLayoutManager as it is built and logs every
 * scroll. Callers and subclasses, such as the share dialog rows and HorizontalRecyclerView,
 * replace that manager afterwards.
 */
package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import unnamed.Logger;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
        initLayoutManager(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager(context, attrs);
    }

    /**
     * Runs from every constructor, so a layout manager is always present once construction ends.
     */
    private void initLayoutManager(Context context, @Nullable AttributeSet attrs) {
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // The log shows the scroll delta and getScrollY.
        super.onScrolled(dx, dy);
        Logger.log("onScrolled (%d,%d) , scrollY=%d", dx, dy, getScrollY());
    }
}
