/*
 * MultiTypeAdapter that keeps its rows in an ItemsManager and adds a load-more row and an optional
 * footer tip after the data. LoadMoreBinder calls back into this adapter when the load-more row is
 * bound, and the adapter forwards the call to the listener set with setLoadMoreListener. Header,
 * footer-tip and load-more rows are told apart by the contract interface their binder implements,
 * and they span the whole width in grid layouts.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class LoadMoreAdapter extends MultiTypeAdapter implements LoadMoreBinder.OnLoadMoreListener {
    private FooterTip footerTip;
    private String footerText;

    private LoadMoreBinder.OnLoadMoreListener loadMoreListener;

    private ItemsManager itemsManager;

    public LoadMoreAdapter() {
        this("");
    }

    /**
     * An empty footerText means no footer tip is ever shown. The load-more and footer-tip binders
     * are registered up front, so subclasses only add their own types.
     */
    public LoadMoreAdapter(String footerText) {
        this.footerText = footerText;
        itemsManager = new ItemsManager(this);

        register(LoadMoreItem.class, createLoadMoreBinder());
        register(FooterTip.class, new FooterTipBinder());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup oldSpanSizeLookup = glm.getSpanSizeLookup();
            // Wraps any existing span lookup. Header, footer-tip and load-more rows take all
            // columns, such as 3 in a 3-column grid. Other rows keep the previous lookup's size,
            // or 1 when there was none.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isHeader(type) || isFooterTip(type) || isLoadMore(type)) {
                        return glm.getSpanCount();
                    }
                    return oldSpanSizeLookup != null ? oldSpanSizeLookup.getSpanSize(position) : 1;
                }
            });
            glm.setSpanCount(glm.getSpanCount());
        }
    }

    public void setLoadMoreListener(LoadMoreBinder.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void addItem(@NonNull Object item) {
        itemsManager.addItem(item);
    }

    public void setItems(Items items) {
        itemsManager.setItems(items);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // State 0 makes the new row request the next page as soon as it is bound.
        setLoadMore(enabled, 0);
    }

    /**
     * A nonzero state shows the row without triggering a load.
     */
    public void setLoadMore(boolean enabled, int state) {
        itemsManager.setLoadMore(enabled, state);

        // 当关闭 LoadMore 并且设置过footerTip, 则需显示一个 FooterTip
        if (!TextUtils.isEmpty(footerText) && !enabled) {
            addFooterTip();
        }
    }

    @NonNull
    protected ItemViewBinder<LoadMoreItem, ?> createLoadMoreBinder() {
        return new LoadMoreBinder(this);
    }

    public void insertItem(int position, @NonNull Object item) {
        itemsManager.insertItem(position, item);
    }

    public void removeItem(Object item) {
        itemsManager.removeItem(item);
    }

    public void addItems(@NonNull Items items) {
        itemsManager.addItems(items);
    }

    public Items getItems() {
        return itemsManager.getDataItems();
    }

    public void addHeaderItems(@NonNull Items headerItems) {
        itemsManager.addHeaderItems(headerItems);
    }

    public void addHeaderItem(@NonNull Object item) {
        itemsManager.addHeaderItem(item);
    }

    public void removeHeaderItem(@NonNull Object item) {
        itemsManager.removeHeaderItem(item);
    }

    public void addFooterItem(@NonNull Object item) {
        itemsManager.addFooterItem(item);
    }

    public void clearFooterItems() {
        itemsManager.clearFooterItems();
    }

    public void clearHeaderItems() {
        itemsManager.clearHeaderItems();
    }

    /**
     * Adds the tip only when there is data and none was added before. Since footerTip is never
     * cleared, the tip is added at most once per adapter.
     */
    public void addFooterTip() {
        if (getItems().size() > 0 && footerTip == null) {
            footerTip = new FooterTip(footerText);
            addFooterItem(footerTip);
        }
    }

    public ItemViewBinder getBinder(int itemViewType) {
        return getTypePool().getItemViewBinder(itemViewType);
    }

    /**
     * A row counts as a header when its binder implements ViewBinderContract.
     */
    public boolean isHeader(int itemViewType) {
        return (getBinder(itemViewType) instanceof ViewBinderContract);
    }

    public boolean isFooterTip(int itemViewType) {
        return getBinder(itemViewType) instanceof FooterTipContract;
    }

    public boolean isLoadMore(int itemViewType) {
        return getBinder(itemViewType) instanceof LoadMoreContract;
    }

    /**
     * Does nothing until a listener has been set.
     */
    @Override
    public void onLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
