/*
 * Builds a paged list of GameTicketEntity rows drawn by GameTicketItemViewBinder, with a fixed
 * end-of-list footer text.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.game.GameTicketEntity;
import com.cyvaza.wawaji.ui.activitys.game.adapters.GameTicketItemViewBinder;

public class GameTicketAdapter extends LoadMoreAdapter {
    public GameTicketAdapter() {
        super("每天打卡，每天送券哦~");
        register(GameTicketEntity.class, new GameTicketItemViewBinder());
    }
}
