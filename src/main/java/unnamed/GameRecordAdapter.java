/*
 * Adapter for game history. GameRecordEntity and PkRecordEntity items each get their own binder,
 * and both binders receive this adapter. The empty argument goes straight to the LoadMoreAdapter
 * constructor.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.game.GameRecordEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRecordEntity;
import com.cyvaza.wawaji.ui.activitys.game.adapters.GameRecordItemViewBinder;
import com.cyvaza.wawaji.ui.activitys.game.adapters.PkRecordItemViewBinder;

public class GameRecordAdapter extends LoadMoreAdapter {
    public GameRecordAdapter(String empty) {
        super(empty);
        register(GameRecordEntity.class, new GameRecordItemViewBinder(this));
        register(PkRecordEntity.class, new PkRecordItemViewBinder(this));
    }
}
