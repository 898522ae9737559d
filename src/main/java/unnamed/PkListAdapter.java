/*
 * Builds a paged list that can mix three row types. PkInfoEntity rows are drawn as multi-game
 * cards, BannerList rows use a banner binder tagged "page_pk", and AnnouncementItem rows are drawn
 * by AnnouncementViewBinder. The footer text comes from a string resource.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.ui.activitys.home.adapters.BannerItemViewBinder;
import com.cyvaza.wawaji.ui.activitys.home.adapters.multi.GameMultiItemViewBinder;

import me.drakeet.multitype.ItemViewBinder;

public class PkListAdapter extends LoadMoreAdapter {

    /**
     * Replaces the base adapter's footer binder with LoadMoreViewBinder and passes this adapter as
     * its OnLoadMoreListener, so the adapter receives the load-more calls.
     */
    @Override
    @NonNull
    protected ItemViewBinder<LoadMoreItem, ?> createLoadMoreBinder() {
        return new LoadMoreViewBinder(this);
    }

    public PkListAdapter(Activity activity) {
        super(activity.getString(R.string.home_list_footer_tip));
        register(PkInfoEntity.class, new GameMultiItemViewBinder(activity));
        register(BannerList.class, new BannerItemViewBinder("page_pk"));
        register(AnnouncementItem.class, new AnnouncementViewBinder(activity));
    }
}
