package unnamed;

import com.cyvaza.wawaji.core.bo.RechargeEntity;
import com.cyvaza.wawaji.core.bo.RechargeFooter;
import com.cyvaza.wawaji.core.bo.RechargeHead;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RechargeHeaderViewBinder;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RechargeViewBinder;

public class RechargeAdapter extends LoadMoreAdapter {

    public RechargeAdapter(RechargeViewBinder.RechargeClickListener listener,
                           RechargeHeaderViewBinder.RechargeHeaderClickListener headerClickListener) {
        // Header, recharge options and footer each get their own binder, chosen by item class. The
        // two listeners receive clicks from the header and option rows.
        addItemBinder(RechargeHead.class, new RechargeHeaderViewBinder(headerClickListener));
        addItemBinder(RechargeEntity.RechargeBean.class, new RechargeViewBinder(listener));
        addItemBinder(RechargeFooter.class, new RechargeFooterViewBinder());
    }
}
