/*
 * Builds a paged list that can mix three row types, chosen by item class. WawaEntity items are
 * drawn as dolls. BannerList items use a banner binder tagged with the fixed string "page_single".
 * AnnouncementItem items use AnnouncementViewBinder, which needs the Activity for navigation.
 */
package unnamed;

import android.app.Activity;

import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.ui.activitys.home.adapters.BannerItemViewBinder;
import com.cyvaza.wawaji.ui.activitys.home.adapters.home.WawaItemViewBinder;

public class HomeListAdapter extends LoadMoreAdapter {
    public HomeListAdapter(Activity activity) {
        super("刷新还有更多萌娃哦～");
        register(WawaEntity.class, new WawaItemViewBinder());
        register(BannerList.class, new BannerItemViewBinder("page_single"));
        register(AnnouncementItem.class, new AnnouncementViewBinder(activity));
    }
}
