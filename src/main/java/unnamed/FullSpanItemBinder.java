/*
 * Base binder that, when its view attaches, stretches header, load-more and footer-tip rows across
 * all columns of a StaggeredGridLayoutManager. Grid layouts are handled by LoadMoreAdapter's span
 * lookup instead.
 */
package unnamed;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

public abstract class FullSpanItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    @CallSuper
    @Override
    protected void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // The cast requires the binder to be registered on a LoadMoreAdapter. The view type at the
        // holder's position decides which rows go full span.
        LoadMoreAdapter adapter = (LoadMoreAdapter) getAdapter();
        int viewType = adapter.getItemViewType(position);
        if (adapter.isHeader(viewType) || adapter.isLoadMore(viewType) || adapter.isFooterTip(viewType)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

    }

}
