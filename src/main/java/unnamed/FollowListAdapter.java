/*
 * List adapter for followed users. It passes its end-of-list text and binds
 * UserFollowEntity.DataBean items through UserFollowViewBinder with the given listener.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.ui.user.adapters.UserFollowViewBinder;

public class FollowListAdapter extends LoadMoreAdapter {

    public FollowListAdapter(Context context, UserFollowViewBinder.FollowFellowListener followFellowListener) {
        super("以上就是你的全部关注");
        register(UserFollowEntity.DataBean.class, new UserFollowViewBinder(context, followFellowListener));
    }
}
