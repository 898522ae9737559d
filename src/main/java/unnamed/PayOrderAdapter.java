/*
 * Adapter whose single row type, PayOrderListEntity.ListBean, is drawn by PayOrderViewBinder.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.PayOrderListEntity;
import com.cyvaza.wawaji.ui.activitys.game.adapters.PayOrderViewBinder;

public class PayOrderAdapter extends LoadMoreAdapter {

    public PayOrderAdapter() {
        register(PayOrderListEntity.ListBean.class, new PayOrderViewBinder());
    }
}
