package unnamed;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Base binder that makes header, load-more and footer-tip rows span every column in a staggered
 * grid.
 */
public abstract class FullSpanItemBinder<T, VH extends RecyclerView.ViewHolder> extends bqv<T, VH> {

    @CallSuper
    @Override
    protected void a(@NonNull VH holder) {
        super.a(holder);
        int position = holder.d();
        LoadMoreAdapter adapter = (LoadMoreAdapter) a();
        int viewType = adapter.b(position);
        // Layout params of any other type are left unchanged.
        if (adapter.isHeader(viewType) || adapter.isLoadMore(viewType) || adapter.isFooterTip(viewType)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

    }

}
