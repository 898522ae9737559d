/*
 * List adapter for follower entries. It gives LoadMoreAdapter its end-of-list text and registers a
 * binder for UserFollowEntity.DataBean items that uses the given listener.
 */
package unnamed;

import android.content.Context;

import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.ui.user.adapters.UserFansViewBinder;

public class FansListAdapter extends LoadMoreAdapter {

    public FansListAdapter(Context context, UserFansViewBinder.FansFellowListener fansFellowListener) {
        super("以上就是你的全部粉丝");
        register(UserFollowEntity.DataBean.class, new UserFansViewBinder(context, fansFellowListener));
    }
}
