/*
 * Builds a paged list of UserMessageEntity rows drawn by UserMessageItemViewBinder, with a fixed
 * footer text shown at the end of the list.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.message.UserMessageEntity;
import com.cyvaza.wawaji.ui.activitys.message.adapters.UserMessageItemViewBinder;

public class UserMessageAdapter extends LoadMoreAdapter {

    public UserMessageAdapter() {
        super("太棒了，你已经读完所有消息");
        register(UserMessageEntity.class, new UserMessageItemViewBinder());
    }
}
