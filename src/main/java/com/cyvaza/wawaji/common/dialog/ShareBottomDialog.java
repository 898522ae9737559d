/*
 * A bottom sheet that fills its item container with one horizontal row of share targets for each
 * list the dialog type selects, and passes a tapped target on to an optional listener after
 * closing itself. The constructors store the type and the collect flag first and then call
 * bindView, which branches on them, so those fields must be set before it runs. Each row's adapter
 * reports clicks back to this dialog through onShareItemClick. Showing the dialog also starts
 * HttpApi2.loadAvatarBitmap.
 */
package com.cyvaza.wawaji.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;

import java.util.List;

import me.drakeet.multitype.Items;

import unnamed.HttpApi2;
import unnamed.ShareAdapter;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;

public class ShareBottomDialog extends BaseBottomDialog implements ShareItemBinder.ShareItemListener {

    /**
     * Type codes that bindView branches on; any value other than TYPE_SHARE, TYPE_SHARE_USER or
     * TYPE_SHARE_DOLL_CAUGHT falls into the final branch, which shows the "more" layout.
     */
    public static final int TYPE_SHARE = 0;
    public static final int TYPE_SHARE_USER = 1;
    public static final int TYPE_SHARE_MORE = 2;
    public static final int TYPE_SHARE_DOLL_CAUGHT = 3;
    /**
     * May stay null, in which case a tap on a target only closes the dialog.
     */
    private ShareItemBinder.ShareItemListener mItemClickListener;
    private int mDialogShareType = TYPE_SHARE;
    /**
     * Read only in the "more" branch of bindView, where it sets the selected state of the collect
     * item.
     */
    private boolean isCollect = false;

    public static ShareBottomDialog createShare(Activity context) {
        return new ShareBottomDialog(context, TYPE_SHARE);
    }

    public static ShareBottomDialog createShareUser(Activity context) {
        return new ShareBottomDialog(context, TYPE_SHARE_USER);
    }

    public static ShareBottomDialog createShareDollCaught(Activity context) {
        return new ShareBottomDialog(context, TYPE_SHARE_DOLL_CAUGHT);
    }

    public static ShareBottomDialog createShareMore(Activity context, boolean isCollect) {
        return new ShareBottomDialog(context, TYPE_SHARE_MORE, isCollect);
    }

    /**
     * Both fields are assigned before bindView because bindView chooses its rows from them.
     */
    public ShareBottomDialog(@NonNull Context context, int shareDialogType, boolean isCollect) {
        super(context);
        this.mDialogShareType = shareDialogType;
        this.isCollect = isCollect;
        bindView();
    }

    public ShareBottomDialog(@NonNull Context context, int shareDialogType) {
        this(context, shareDialogType, false);
    }

    /**
     * Unlike the other constructors, this one always uses TYPE_SHARE_MORE and takes no type
     * argument.
     */
    public ShareBottomDialog(@NonNull Context context, boolean isCollect) {
        super(context);
        this.mDialogShareType = TYPE_SHARE_MORE;
        this.isCollect = isCollect;
        bindView();
    }

    public void bindView() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.item_container);
        // Clears whatever the layout placed in the container, so only the rows added below appear.
        itemContainer.removeAllViews();
        if (mDialogShareType == TYPE_SHARE) {
            addItem(ShareItem.getTextShareItems());
        } else if (mDialogShareType == TYPE_SHARE_USER){
            addItem(ShareItem.getAllItems());
        } else if (mDialogShareType == TYPE_SHARE_DOLL_CAUGHT) {
            addItem(ShareItem.getQuickItems());
        }
        else {
            // The "more" variant renames the title and adds two rows: text share targets first,
            // then the manage items.
            TextView title = (TextView) findViewById(R.id.share_title);
            title.setText(R.string.more);
            addItem(ShareItem.getTextShareItems());
            // SHARE_COLLECT is a static item, so these calls change that shared object before
            // getManageItems is added; its selected state then matches this dialog's isCollect.
            ShareItem.SHARE_COLLECT.setSelected(isCollect);
            ShareItem.SHARE_COLLECT.setSelectedTitleRes(R.string.share_uncollect);
            addItem(ShareItem.getManageItems());
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.share_dialog_layout;
    }

    /**
     * Each call inflates a new row, appends it to the container and binds the list to its own
     * adapter, so calling it twice yields two stacked rows. The horizontal layout manager replaces
     * the vertical one CustomRecyclerView installs. The adapter receives this dialog as its
     * listener, so taps reach onShareItemClick.
     */
    private void addItem(List<ShareItem> shareItems) {
        LinearLayout itemContainer = (LinearLayout) findViewById(R.id.item_container);
        Context context = getContext();
        View holder = LayoutInflater.from(context).inflate(R.layout.share_dialog_item_layout, itemContainer, false);
        CustomRecyclerView recyclerView = (CustomRecyclerView) holder.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        itemContainer.addView(holder);
        ShareAdapter adapter = new ShareAdapter(this);
        adapter.setItems(new Items(shareItems));
        recyclerView.setAdapter(adapter);
    }

    public void title(CharSequence title) {
        // A null or empty title is ignored, and the title already shown stays.
        if (!TextUtils.isEmpty(title)) {
            TextView textView = (TextView) findViewById(R.id.share_title);
            textView.setText(title);
        }
    }

    @Override
    public void onShareItemClick(ShareItem shareItem) {
        // The dialog closes before the listener is called, so the listener runs with the sheet
        // already dismissed.
        dismiss();
        if (mItemClickListener != null) {
            mItemClickListener.onShareItemClick(shareItem);
        }
    }

    public void setOnShareItemClickListener(ShareItemBinder.ShareItemListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void show() {
        // The dialog appears first, then the avatar bitmap load is started.
        super.show();
        HttpApi2.loadAvatarBitmap();
    }
}
