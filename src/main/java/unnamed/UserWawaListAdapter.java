/*
 * List adapter that mixes two item types, WawaEntity and PkBabyEntity, each rendered by its own
 * binder. It passes a fixed end-of-list message and supplies its own load-more binder.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.pk.PkBabyEntity;
import com.cyvaza.wawaji.ui.user.adapters.UserBabyItemViewBinder;
import com.cyvaza.wawaji.ui.user.adapters.UserWawaItemViewBinder;

import me.drakeet.multitype.ItemViewBinder;

public class UserWawaListAdapter extends LoadMoreAdapter {

    public UserWawaListAdapter() {
        super("太厉害了，这真是一个抓娃天才！");
        register(WawaEntity.class, new UserWawaItemViewBinder());
        register(PkBabyEntity.class, new UserBabyItemViewBinder());
    }

    /**
     * 创建加载更多Binder
     */
    @Override
    @NonNull
    protected ItemViewBinder<LoadMoreItem, ?> createLoadMoreBinder() {
        // The binder receives this adapter so the load-more row can reach the adapter's state.
        return new LoadMoreViewBinder(this);
    }
}
