/*
 * Binds the load-more row. Binding an item still in state 0 marks it as loading and asks the
 * listener for the next page, and the row shows the item's text.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

import me.drakeet.multitype.ItemViewBinder;

public class LoadMoreBinder extends ItemViewBinder<LoadMoreItem, LoadMoreBinder.LoadMoreViewHolder> implements LoadMoreContract {

    private OnLoadMoreListener listener;

    public LoadMoreBinder(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected LoadMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.recycler_load_more, parent, false);
        return new LoadMoreViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull LoadMoreViewHolder holder, @NonNull LoadMoreItem loadMoreItem) {
        // Request the next page only once per load-more item
        if (loadMoreItem.getState() == 0) {
            // The state is set before the callback so that a rebind during or after the request
            // does not ask again. A new request needs a new item from setLoadMore.
            loadMoreItem.setState(1);
            listener.onLoadMore();
        }
        holder.text.setText(loadMoreItem.getText());
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }



    /**
     * Implemented by LoadMoreAdapter, which passes the call on to its own listener.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }
}
