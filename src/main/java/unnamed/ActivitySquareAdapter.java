/*
 * Builds a paged list that draws ActivitySquareEntity rows with ActivitySquareListItemViewBinder
 * and hands the base adapter a fixed end-of-list footer text.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.ActivitySquareEntity;
import com.cyvaza.wawaji.ui.activitys.home.adapters.ActivitySquareListItemViewBinder;

/**
 * 活动广场Adapter
 */
public class ActivitySquareAdapter extends LoadMoreAdapter {
    public ActivitySquareAdapter() {
        super("更多活动敬请期待哦~");
        register(ActivitySquareEntity.class, new ActivitySquareListItemViewBinder());
    }
}
