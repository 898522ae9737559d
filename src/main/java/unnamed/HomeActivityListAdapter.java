/*
 * Builds a paged list that can mix two row types. ActivityInfo items use
 * ActivityImageItemViewBinder and WawaEntity items use WawaItemViewBinder, each chosen by the
 * item's class. A fixed footer text is passed to the base adapter.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.ActivityInfo;
import com.cyvaza.wawaji.ui.activitys.home.adapters.ActivityImageItemViewBinder;
import com.cyvaza.wawaji.ui.activitys.home.adapters.home.WawaItemViewBinder;

public class HomeActivityListAdapter extends LoadMoreAdapter {
    public HomeActivityListAdapter() {
        super("刷新还有更多萌娃哦～");
        register(ActivityInfo.class, new ActivityImageItemViewBinder());
        register(WawaEntity.class, new WawaItemViewBinder());
    }
}
