package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.ui.activitys.home.adapters.BannerItemViewBinder;
import com.cyvaza.wawaji.ui.activitys.home.adapters.multi.GameMultiItemViewBinder;

public class PkListAdapter extends LoadMoreAdapter {

    /**
     * Replaces the default footer binder with LoadMoreViewBinder, passing this adapter as its
     * OnLoadMoreListener.
     */
    @Override
    @NonNull
    protected ItemBinder<LoadMoreItem, ?> createLoadMoreBinder() {
        return new LoadMoreViewBinder(this);
    }

    public PkListAdapter(Activity activity) {
        // The end-of-list text comes from string resources, unlike the literal strings in the
        // other adapters.
        super(activity.getString(R.string.home_list_footer_tip));
        addItemBinder(PkInfoEntity.class, new GameMultiItemViewBinder(activity));
        addItemBinder(BannerList.class, new BannerItemViewBinder("page_pk"));
        addItemBinder(AnnouncementItem.class, new AnnouncementViewBinder(activity));
    }
}
