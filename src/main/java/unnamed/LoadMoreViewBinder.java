/*
 * Draws the full-span footer row that ends a paged list and starts loading the next page.
 * onCreateViewHolder inflates the footer layout through createHolder, and onBindViewHolder casts
 * the row and item before calling bindItem. bindItem uses the LoadMoreItem's state to decide
 * whether to call OnLoadMoreListener, then shows the item's text.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

public class LoadMoreViewBinder extends FullSpanItemBinder implements ViewBinderContract {

    /**
     * Called at most once per time the item's state is 0. In PkListAdapter, the adapter itself is
     * this listener.
     */
    private LoadMoreBinder.OnLoadMoreListener listener;

    public LoadMoreViewBinder(LoadMoreBinder.OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected LoadMoreViewHolder createHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.recycler_load_more_game_multi, parent, false);
        return new LoadMoreViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((LoadMoreViewHolder) holder, (LoadMoreItem) item);
    }

    protected void bindItem(@NonNull LoadMoreViewHolder holder,
                            @NonNull LoadMoreItem item) {
        // first bind of an idle item starts loading the next page
        if (item.getState() == 0) {
            // The state is moved to 1 before the listener runs, so binding the same footer again,
            // for example after scrolling back, does not request a second load. Any state other
            // than 0 only updates the text.
            item.setState(1);
            listener.onLoadMore();
        }
        // Shown whatever the state, so the same row displays the item's current message.
        holder.messageText.setText(item.getText());
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
