/*
 * List adapter for friends. It passes its end-of-list text and binds UserFollowEntity.DataBean
 * items through UserFriendViewBinder with the listener.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.ui.user.adapters.UserFriendViewBinder;

public class FriendListAdapter extends LoadMoreAdapter {

    public FriendListAdapter(Context context, UserFriendViewBinder.FriendTicketListener friendListener) {
        super("以上就是你的全部好友");
        register(UserFollowEntity.DataBean.class, new UserFriendViewBinder(context,friendListener));
    }
}
