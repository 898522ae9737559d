/*
 * Builds each fragment's view from the base container layout. BaseFragment.onCreateView calls
 * setupView with the inflated view, which finds the bar, state view and container and inflates the
 * content layout into the container before ButterKnife binds, so content views can be bound
 * fields. The views are used without null checks, so a layout returned from getLayoutId() must
 * contain all three ids.
 */
package com.cyvaza.wawaji.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.MultiStateView;
import com.cyvaza.wawaji.common.widget.TitleBar;

/**
 * Fragment made of a title bar (hidden unless isToolbarEnabled()) and a content area that can show
 * loading, error and empty states. getContentLayoutId() is inflated into R.id.layout_container of
 * R.layout.layout_base_container.
 */
public abstract class BaseLayoutFragment extends BaseFragment {
    /**
     * Set in setupView, so they stay null until onCreateView has run, and the title and state
     * methods below need the view to exist.
     */
    private TitleBar toolbar;
    private MultiStateView multiStateView;
    private ViewGroup containerLayout;

    /**
     * Must return a real layout, because it is inflated into the container unconditionally.
     */
    protected abstract int getContentLayoutId();

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean hasRoundedContainer() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_container;
    }

    @Override
    protected void setupView(View view) {
        toolbar = (TitleBar) view.findViewById(R.id.toolbar);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        containerLayout = (ViewGroup) view.findViewById(R.id.layout_container);
        LayoutInflater.from(view.getContext()).inflate(getContentLayoutId(), containerLayout, true);
        if (hasRoundedContainer()) {
            containerLayout.setBackgroundResource(R.drawable.top_round_rect_gray_bg);
        }
        toolbar.setVisibility(isToolbarEnabled() ? View.VISIBLE : View.GONE);
        multiStateView.showContent();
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

    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void showLoading() {
        multiStateView.showLoading();
    }

    public void showContent() {
        multiStateView.showContent();
    }

    public void showError() {
        multiStateView.showError();
    }

    public void showEmpty() {
        multiStateView.showEmpty();
    }

    /**
     * Sets the text of the default empty view and shows it; once the state view has a custom empty
     * layout, the text is ignored.
     */
    public void showEmptyMessage(String message) {
        multiStateView.showEmptyView(message);
    }

    public void setErrorClickListener(View.OnClickListener listener) {
        multiStateView.setErrorClickListener(listener);
    }

    public void setEmptyClickListener(View.OnClickListener listener) {
        multiStateView.setEmptyClickListener(listener);
    }
}
