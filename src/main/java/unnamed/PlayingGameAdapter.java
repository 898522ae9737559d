/*
 * Builds a paged list of PkRarInfoEntity rows drawn by PlayingGameItemViewBinder with the caller's
 * click listener, and passes no footer text to the base adapter.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.pk.PkRarInfoEntity;
import com.cyvaza.wawaji.ui.activitys.pk.adapters.PlayingGameItemViewBinder;

public class PlayingGameAdapter extends LoadMoreAdapter {
    public PlayingGameAdapter(PlayingGameItemViewBinder.OnGameItemClickListener listener) {
        register(PkRarInfoEntity.class, new PlayingGameItemViewBinder(listener));
    }
}
