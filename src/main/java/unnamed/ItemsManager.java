/*
 * Keeps a list's rows in four separate lists: header, data, footer and load-more. On every change
 * it concatenates them in that order into the adapter and calls notifyDataSetChanged. With 2
 * headers, 3 data items, 1 footer and load-more on, positions 0-1 are headers, 2-4 data, 5 the
 * footer and 6 the load-more row. Removals and clears notify only when something actually changed.
 */
package unnamed;

import android.support.annotation.NonNull;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

class ItemsManager {
    private Items headerItems = new Items();
    private Items dataItems = new Items();
    private Items footerItems = new Items();
    private Items loadMoreItems = new Items();
    private MultiTypeAdapter adapter;

    public ItemsManager(MultiTypeAdapter adapter){
        this.adapter=adapter;
    }

    public Items getAllItems(){
        Items allItems = new Items();
        allItems.addAll(headerItems);
        allItems.addAll(dataItems);
        allItems.addAll(footerItems);
        allItems.addAll(loadMoreItems);
        return allItems;
    }

    /**
     * Inserts into the header list, so position counts from the first header row.
     */
    public void insertItem(int position, @NonNull Object item) {
        headerItems.add(position,item);
        notifyChanged();
    }

    public void addItem(@NonNull Object item) {
        dataItems.add(item);
        notifyChanged();
    }

    public void setItems(Items items){
        dataItems.clear();
        dataItems.addAll(items);
        notifyChanged();
    }

    /**
     * Replaces the load-more row with a fresh item each time, so a new item in state 0 can trigger
     * another load when bound. Disabling just removes the row.
     */
    public void setLoadMore(boolean enabled, int state){
        loadMoreItems.clear();
        if (enabled) {
            loadMoreItems.add(new LoadMoreItem(state, "加载更多..."));
        }
        notifyChanged();
    }

    /**
     * Returns a copy, so callers can change it without touching the adapter's rows.
     */
    public Items getDataItems() {
        return new Items(dataItems);
    }

    public void removeItem(Object item) {
        if (dataItems.remove(item)){
            notifyChanged();
        }
    }

    public void addItems(@NonNull Items items) {
        dataItems.addAll(items);
        notifyChanged();
    }

    public void clearFooterItems(){
        if(footerItems.size()>0){
            footerItems.clear();
            notifyChanged();
        }
    }

    public void addHeaderItems(@NonNull Items headerItems) {
        this.headerItems.addAll(headerItems);
        notifyChanged();
    }

    public void addHeaderItem(@NonNull Object item){
        headerItems.add(item);
        notifyChanged();
    }

    public void clearHeaderItems(){
        if(headerItems.size()>0){
            headerItems.clear();
            notifyChanged();
        }
    }

    public void removeHeaderItem(@NonNull Object item){
        if(headerItems.remove(item)){
            notifyChanged();
        }
    }

    public void notifyChanged() {
        adapter.setItems(getAllItems());
        adapter.notifyDataSetChanged();
    }

    public void addFooterItem(@NonNull Object item) {
        footerItems.add(item);
        notifyChanged();
    }

}
