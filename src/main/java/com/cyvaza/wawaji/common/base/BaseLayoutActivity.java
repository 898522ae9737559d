/*
 * Builds each screen from one whole layout: it finds the title bar, state view and content
 * container by id, inflates the content layout into the container, and wires up the title and back
 * button. BaseActivity.onCreate calls setupContentView before ButterKnife binds, so views of the
 * content layout can be bound fields.
 */
package com.cyvaza.wawaji.common.base;

import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.MultiStateView;
import com.cyvaza.wawaji.common.widget.TitleBar;

/**
 * Screen made of a title bar and a content area that can show loading, error and empty states.
 * getLayoutId() is the whole layout (by default R.layout.layout_base_container); the layout of
 * getContentLayoutId() is inflated into its R.id.layout_container. Layouts that subclasses return
 * from getLayoutId() may leave out the title bar, the state view or the container.
 */
public abstract class BaseLayoutActivity extends BaseActivity {
    /**
     * Each of these three stays null when the layout from getLayoutId() has no view with its id,
     * and every method below checks before using it.
     */
    private TitleBar toolbar;
    private MultiStateView multiStateView;
    private ViewGroup containerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_container;
    }

    /**
     * 0 means the layout from getLayoutId() is used alone.
     */
    protected int getContentLayoutId() {
        return 0;
    }

    protected boolean isToolbarEnabled() {
        return hasToolbar();
    }

    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean hasRoundedContainer() {
        return false;
    }

    /**
     * Replaces BaseActivity's version, and setContentView here runs without the zero check used
     * there, so getLayoutId() must name a layout.
     */
    @Override
    protected void setupContentView() {
        setContentView(getLayoutId());
        toolbar = (TitleBar) findViewById(R.id.toolbar);
        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        containerLayout = (ViewGroup) findViewById(R.id.layout_container);
        // Inflated with attachToRoot true, so the content becomes a child of the container, placed
        // after any children the container already has.
        if (containerLayout != null && getContentLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getContentLayoutId(), containerLayout, true);
        }
        if (containerLayout != null && hasRoundedContainer()) {
            containerLayout.setBackgroundResource(R.drawable.top_round_rect_gray_bg);
        }
        if (toolbar != null) {
            toolbar.setVisibility(isToolbarEnabled() ? View.VISIBLE : View.GONE);
            // getTitle() here is the activity's title at creation; later setTitle calls reach the
            // bar through onTitleChanged.
            toolbar.setTitle(getTitle());
            if (isBackEnabled()) {
                toolbar.setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
        // Starts in the content state, so the content stays visible until a subclass calls
        // showLoading, showError or showEmpty.
        if (multiStateView != null) {
            multiStateView.showContent();
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The bar is null when setTitle runs before setupContentView or when the layout has no
        // bar.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public TitleBar getToolbar() {
        return toolbar;
    }

    public MultiStateView getMultiStateView() {
        return multiStateView;
    }

    public View getContainerLayout() {
        return containerLayout;
    }

    public void setMultiStateBackground(int color) {
        if (multiStateView != null) {
            multiStateView.setBackgroundColor(color);
        }
    }

    public void showLoading() {
        if (multiStateView != null) {
            multiStateView.showLoading();
        }
    }

    public void showContent() {
        if (multiStateView != null) {
            multiStateView.showContent();
        }
    }

    public void showError() {
        if (multiStateView != null) {
            multiStateView.showError();
        }
    }

    public void showEmpty() {
        if (multiStateView != null) {
            multiStateView.showEmpty();
        }
    }

    /**
     * Goes to the empty state with the drawable above the message. After setEmptyLayout, the
     * custom layout shows instead and both the drawable and the message are ignored.
     */
    public void showStateMessage(@DrawableRes int drawableRes, String message) {
        if (multiStateView != null) {
            multiStateView.showEmptyView(drawableRes, message);
        }
    }

    /**
     * The new layout shows on the next showEmpty or showStateMessage, and click listeners set
     * before this call do not carry over.
     */
    public void setEmptyLayout(int layoutRes) {
        if (multiStateView != null) {
            multiStateView.setEmptyLayout(layoutRes);
        }
    }

    public void setErrorClickListener(View.OnClickListener listener) {
        if (multiStateView != null) {
            multiStateView.setErrorClickListener(listener);
        }
    }

    public void setEmptyClickListener(View.OnClickListener listener) {
        if (multiStateView != null) {
            multiStateView.setEmptyClickListener(listener);
        }
    }
}
