/*
 * Fixed set of share and manage actions, each with an icon, a title resource and a distinct index
 * from 0 to 11, grouped into preset lists in display order. Getters return new lists, so callers
 * may reorder or trim them freely. The items themselves are shared constants, though: setting
 * selected or selectedTitleRes on one is seen in every list and screen that uses it.
 */
package unnamed;

import com.cyvaza.wawaji.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {
    public static final ShareItem SHARE_WECHAT = new ShareItem(R.drawable.ic_share_wechat_icon, R.string.share_wechat, 0);
    public static final ShareItem SHARE_WEIBO = new ShareItem(R.drawable.ic_share_weibo_icon, R.string.share_weibo, 1);
    public static final ShareItem SHARE_QQ = new ShareItem(R.drawable.ic_share_qq_icon, R.string.share_qq, 2);
    public static final ShareItem SHARE_QZONE = new ShareItem(R.drawable.ic_share_qzone_icon, R.string.share_qzone, 3);
    public static final ShareItem SHARE_WECHAT_TIMELINE = new ShareItem(R.drawable.ic_share_wechat_timeline_icon, R.string.share_wechat_timeline, 4);
    /**
     * SHARE_LINK is in none of the preset lists, so it appears only where a caller adds it.
     */
    public static final ShareItem SHARE_LINK = new ShareItem(R.drawable.ic_share_link_icon, R.string.share_link, 5);
    public static final ShareItem SHARE_MORE = new ShareItem(R.drawable.ic_share_more_icon, R.string.share_more, 6);
    public static final ShareItem SHARE_DELETE = new ShareItem(R.drawable.ic_share_delete_icon, R.string.share_delete, 7);
    public static final ShareItem SHARE_REPORT = new ShareItem(R.drawable.ic_share_report_icon, R.string.share_report, 8);
    public static final ShareItem SHARE_BLACK = new ShareItem(R.drawable.ic_share_black_icon, R.string.share_black, 9);
    public static final ShareItem SHARE_IMAGE = new ShareItem(R.drawable.ic_share_picture_icon, R.string.share_image, 10);
    public static final ShareItem SHARE_COLLECT = new ShareItem(R.drawable.share_collect, R.string.share_collect, 11);

    public final int iconRes;
    public final int titleRes;
    /**
     * 选中时显示title的资源id
     */
    public int selectedTitleRes;
    public final int index;
    /**
     * Switches ShareItemBinder to selectedTitleRes and sets the icon's selected state.
     */
    public boolean selected = false;

    /**
     * These lists must be declared before the static block that fills them. Static initialization
     * runs in textual order, so moving them below it would leave them null.
     */
    private static final List<ShareItem> allItems = new ArrayList<>();
    private static final List<ShareItem> textShareItems = new ArrayList<>();
    private static final List<ShareItem> manageItems = new ArrayList<>();
    private static final List<ShareItem> quickItems = new ArrayList<>();

    public ShareItem(int iconRes, int titleRes, int index) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.index = index;
    }

    public static List<ShareItem> getAllItems() {
        return new ArrayList<>(allItems);
    }

    static {
        // The general list starts with the image option and ends with SHARE_MORE.
        allItems.add(SHARE_IMAGE);
        allItems.add(SHARE_WECHAT_TIMELINE);
        allItems.add(SHARE_WECHAT);
        allItems.add(SHARE_QQ);
        allItems.add(SHARE_QZONE);
        allItems.add(SHARE_WEIBO);
        allItems.add(SHARE_MORE);

        // Same as the general list, without the image option.
        textShareItems.add(SHARE_WECHAT_TIMELINE);
        textShareItems.add(SHARE_WECHAT);
        textShareItems.add(SHARE_QQ);
        textShareItems.add(SHARE_QZONE);
        textShareItems.add(SHARE_WEIBO);
        textShareItems.add(SHARE_MORE);

        //分享到微信/QQ/微博
        quickItems.add(SHARE_WECHAT);
        quickItems.add(SHARE_QQ);
        quickItems.add(SHARE_WEIBO);

        manageItems.add(SHARE_COLLECT);
        manageItems.add(SHARE_DELETE);
        manageItems.add(SHARE_REPORT);
        manageItems.add(SHARE_BLACK);
    }

    public static List<ShareItem> getTextShareItems() {
        return new ArrayList<>(textShareItems);
    }

    public static List<ShareItem> getManageItems() {
        return new ArrayList<>(manageItems);
    }

    public static List<ShareItem> getQuickItems() {
        return new ArrayList<>(quickItems);
    }

    /**
     * Must be set before an item is marked selected, since a resource id of 0 is not a valid
     * string.
     */
    public void setSelectedTitleRes(int selectedTitleRes) {
        this.selectedTitleRes = selectedTitleRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
