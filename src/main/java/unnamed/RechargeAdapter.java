/*
 * Shows the recharge page as one list with header rows, recharge option rows and a footer row,
 * each drawn by the binder registered for its class. The header and option lists are kept in this
 * adapter's own Items. The setters replace their contents and then push them to the base adapter's
 * header or main item list. The clear methods empty them, and setFooter swaps in a single footer.
 */
package unnamed;

import com.cyvaza.wawaji.core.bo.RechargeEntity;
import com.cyvaza.wawaji.core.bo.RechargeFooter;
import com.cyvaza.wawaji.core.bo.RechargeHead;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RechargeHeaderViewBinder;
import com.cyvaza.wawaji.ui.activitys.game.adapters.RechargeViewBinder;

import me.drakeet.multitype.Items;

public class RechargeAdapter extends LoadMoreAdapter {
    /**
     * Owned by this adapter. The getters return these same instances, so outside changes show up
     * here but are not pushed to the list until the matching setter is called.
     */
    private final Items headers = new Items();
    private final Items beans = new Items();

    public RechargeAdapter(RechargeViewBinder.OnRechargeListener listener,
                           RechargeHeaderViewBinder.OnHeaderRechargeListener headerClickListener) {
        register(RechargeHead.class, new RechargeHeaderViewBinder(headerClickListener));
        register(RechargeEntity.RechargeBean.class, new RechargeViewBinder(listener));
        register(RechargeFooter.class, new RechargeFooterViewBinder());
    }

    public Items getHeaders() {
        return headers;
    }

    public Items getBeans() {
        return beans;
    }

    /**
     * Header rows go before the recharge options.
     */
    public void setHeaders(Items items) {
        // Clears before copying, so passing getHeaders() back in would leave the headers empty.
        // The base header rows are removed before the new ones are added, so headers never pile
        // up.
        headers.clear();
        headers.addAll(items);
        clearHeaderItems();
        addHeaderItems(headers);
    }

    public void clearHeaders() {
        headers.clear();
        clearHeaderItems();
    }

    /**
     * Same rule as setHeaders: clear runs first, so passing getBeans() here would end with no
     * recharge options.
     */
    public void setBeans(Items items) {
        beans.clear();
        beans.addAll(items);
        setItems(beans);
    }

    public void clearBeans() {
        beans.clear();
        // Gives the base adapter a fresh empty Items rather than the cleared beans list.
        setItems(new Items());
    }

    /**
     * The footer row goes after the recharge options; a new footer replaces the old one.
     */
    public void setFooter(RechargeFooter footer) {
        clearFooterItems();
        addFooterItem(footer);
    }
}
