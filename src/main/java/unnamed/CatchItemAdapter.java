/*
 * Builds a paged list of RecentCaughtDollEntity rows drawn by CatchItemViewBinder, which gets the
 * caller's click listener, and passes no footer text to the base adapter.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;
import com.cyvaza.wawaji.ui.activitys.pk.adapters.CatchItemViewBinder;

public class CatchItemAdapter extends LoadMoreAdapter {
    public CatchItemAdapter(CatchItemViewBinder.OnCatchItemClickListener listener) {
        register(RecentCaughtDollEntity.class, new CatchItemViewBinder(listener));
    }
}
