/*
 * Rank list adapter with one row type: each DollRankEntity is drawn by DollRankViewBinder using
 * the supplied Context.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.core.bo.DollRankEntity;

public class DollRankAdapter extends LoadMoreAdapter {

    public DollRankAdapter(Context context) {
        register(DollRankEntity.class, new DollRankViewBinder(context));
    }
}
