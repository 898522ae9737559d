/*
 * Builds a paged list of RecentCaughtDollEntity rows drawn by RecentCaughtDollViewBinder, without
 * footer text.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;

public class RecentCaughtDollAdapter extends LoadMoreAdapter {

    public RecentCaughtDollAdapter() {
        register(RecentCaughtDollEntity.class, new RecentCaughtDollViewBinder());
    }
}
