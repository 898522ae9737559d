/*
 * Registers DollRankEntity rows with RankItemViewBinder and passes a fixed text to the
 * LoadMoreAdapter constructor.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RankItemViewBinder;

public class RankAdapter extends LoadMoreAdapter {
    public RankAdapter(String rankType) {
        super("恭喜以上抓娃娃大神！");
        register(DollRankEntity.class, new RankItemViewBinder());
    }

}
