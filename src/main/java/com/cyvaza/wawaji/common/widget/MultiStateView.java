/*
 * Keeps three state views that are created in code but added only on first use, so the layout's
 * own children are the content. showOnly sets the visibility of all children: either the content
 * shows alone, or a single state view shows while the content is kept invisible. setEmptyLayout
 * swaps the empty view for an inflated one.
 */
package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the content (its children from the layout) and shows it or one of the loading, error and
 * empty views in its place.
 */
public class MultiStateView extends FrameLayout {
    private View loadingView;
    private TextView errorView;
    private TextView emptyTextView;
    private View emptyView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        loadingView = progressBar;
        errorView = createText(context, "网络异常，点击重试");
        emptyTextView = createText(context, "暂无数据");
        // emptyView and emptyTextView start as the same view; setEmptyLayout separates them.
        emptyView = emptyTextView;
    }

    private static TextView createText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics()));
        return textView;
    }

    /**
     * Example: with content child A, a first showLoading makes A INVISIBLE and adds the spinner; a
     * later showError sets the spinner GONE and adds the error text; showContent makes A VISIBLE
     * and both state views GONE. INVISIBLE keeps the content measured, so the frame keeps its
     * size.
     */
    private void showOnly(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == errorView || child == emptyView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                child.setVisibility(stateView == null ? VISIBLE : INVISIBLE);
            }
        }
        // Added after the loop, the new view keeps its default VISIBLE and, as the last child, is
        // drawn above the content.
        if (stateView != null && stateView.getParent() == null) {
            addView(stateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
    }

    public void showContent() {
        showOnly(null);
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    public void showError() {
        showOnly(errorView);
    }

    public void showEmpty() {
        showOnly(emptyView);
    }

    public void showEmptyView(String message) {
        if (emptyTextView != null) {
            emptyTextView.setText(message);
        }
        showEmpty();
    }

    public void showEmptyView(int drawableRes, String message) {
        if (emptyTextView != null) {
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        }
        showEmptyView(message);
    }

    /**
     * Replaces the empty view with the given layout.
     */
    public void setEmptyLayout(int layoutRes) {
        // The old view is only attached once it has been shown; the new view is attached on the
        // next showEmpty.
        if (emptyView.getParent() != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        // Set to null so the showEmptyView calls no longer set text or a drawable on a view that
        // has been replaced.
        emptyTextView = null;
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        // Goes only to the current empty view, so after setEmptyLayout this must be called again.
        emptyView.setOnClickListener(listener);
    }
}
