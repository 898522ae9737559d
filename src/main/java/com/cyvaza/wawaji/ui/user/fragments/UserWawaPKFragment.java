/*
 * Shows the user's PK prize items as a paged list, lets them pick items to deliver or exchange one
 * for game coins, and keeps the host activity's select-all and deliver controls in step.
 * loadPkWawaList replaces the list with a first page and loadMorePkWawaList appends the next, both
 * through PkApi and a shared nextCursor. Each entity is wrapped in a WawaEntityWrap whose state is
 * 1 when selected and 0 otherwise. Only entities with withType 0 count as selectable or
 * deliverable. Item clicks and event-bus events change these flags, and every such path ends in
 * updateSelectedCount and/or updateDeliverState. onAttach must set activity before onViewCreated
 * builds the adapter and starts the first load.
 */
package com.cyvaza.wawaji.ui.user.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.core.bo.pk.PkBabyListEntify;
import com.cyvaza.wawaji.core.events.DeliverPkWawaEvent;
import com.cyvaza.wawaji.core.events.ExchangeBillSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressPkWawaSuccessEvent;
import com.cyvaza.wawaji.core.events.UserWawaPagePosEvent;
import com.cyvaza.wawaji.core.events.UserWawaSelectEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.user.DeliverWawaActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;
import com.cyvaza.wawaji.ui.user.WawaDetailActivity;
import com.cyvaza.wawaji.ui.user.adapters.UserWawaPkViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Logger;
import unnamed.CollectionHelper;
import unnamed.EventBusHelper;
import unnamed.HttpSubscriber;
import unnamed.LoadMoreBinder;
import unnamed.DialogHelper;
import unnamed.PkApi;
import unnamed.SchedulerTransformers;
import unnamed.StatEventLogger;
import unnamed.UserWawaPkListAdapter;

/**
 * Acts as the click listener for its own list rows and as an event-bus subscriber for delivery,
 * exchange, page and select-all events.
 */
public class UserWawaPKFragment extends BaseLayoutFragment implements UserWawaPkViewBinder.OnWawaActionListener {

    /**
     * Starts empty, which requests the first page. It is overwritten with the server's next cursor
     * after every successful load that has data.
     */
    private String nextCursor = "";
    /**
     * Set in onAttach by casting the context, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private UserWawaActivity activity;
    /**
     * Bound to the main looper, so the delayed retry posted from the error view runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UserWawaPkListAdapter adapter;
    /**
     * Mirrors whether every withType 0 item is selected. It is recomputed in onSelectClick,
     * flipped in toggleSelectAll and pushed to the activity by refreshSelectAllState.
     */
    private boolean allSelected = false;

    /**
     * Holds the wraps picked one by one in onSelectClick, where it is read only to stop real and
     * virtual items being mixed. It is cleared whenever a first page replaces the list.
     */
    private List<WawaEntityWrap> selectedWawas = new ArrayList<>();
    //兑换游戏币的Dialog
    private MaterialDialog exchangeDialog;
    private boolean noMoreData;
    /**
     * Set by updateDeliverState when no withType 0 item remains; toggleSelectAll then does
     * nothing.
     */
    private boolean noDeliverable;

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclewView;

    /**
     * Replaces the whole adapter list with the page at the given cursor. The retry path passes an
     * empty cursor, and the first call passes the still-empty field.
     */
    private void loadPkWawaList(String nextCursor) {
        Logger.log("获取我的PK宝贝列表成功");
        PkApi.loadPkBabyPage(nextCursor).compose(SchedulerTransformers.<HttpResult<PkBabyListEntify>>computeToMain())
                .subscribe(new HttpSubscriber<HttpResult<PkBabyListEntify>>() {
                    @Override
                    public void onSuccess(HttpResult<PkBabyListEntify> pkBabyEntityHttpResult) {
                        PkBabyListEntify pkBabyListEntify = pkBabyEntityHttpResult.getData();
                        // Null data or an empty list shows the empty view and leaves the cursor,
                        // adapter items and load-more flag as they were.
                        if (pkBabyListEntify == null ||
                                (pkBabyListEntify != null && CollectionHelper.isEmpty(pkBabyListEntify.getList()))) { //没有数据
                            Logger.log("我的PK宝贝列表为空");
                            showEmpty();
                            return;
                        }

                        // The cursor is stored before the items are set, so a load-more triggered
                        // by the new list continues after this page.
                        UserWawaPKFragment.this.nextCursor = pkBabyListEntify.getNext();
                        showContent();
                        Items itemList = new Items();
                        for (int i = 0; i < pkBabyListEntify.getList().size(); i++) {
                            WawaEntityWrap wawaEntityWrap = new WawaEntityWrap();
                            wawaEntityWrap.setPkBabyEntify(pkBabyListEntify.getList().get(i));
                            // Every freshly loaded item starts unselected, which is why
                            // selectedWawas is cleared below to match.
                            wawaEntityWrap.setState(0);
                            itemList.add(wawaEntityWrap);
                        }
                        adapter.setItems(itemList);
                        selectedWawas.clear();
                        // Load-more stays on only while the server returns a next cursor. For
                        // example, next = "" disables it and the list ends at this page.
                        adapter.setLoadMoreEnabled(!TextUtils.isEmpty(pkBabyListEntify.getNext()));

                        //找到当前选定的页面
                        if (activity.getCurrentPage() == UserWawaActivity.pkPageIndex) {
                            Logger.log("当前tab是PK的宝贝界面才检查");
                            updateDeliverState();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequestException ex) {
                        showError();
                    }
                });
    }

    /**
     * Appends the page at the stored nextCursor to the current list without clearing any
     * selection.
     */
    private void loadMorePkWawaList() {
        PkApi.loadPkBabyPage(nextCursor).compose(SchedulerTransformers.<HttpResult<PkBabyListEntify>>computeToMain())
                .subscribe(new HttpSubscriber<HttpResult<PkBabyListEntify>>() {
                    @Override
                    public void onSuccess(HttpResult<PkBabyListEntify> pkBabyEntityHttpResult) {
                        Logger.log("获取我的更多PK宝贝列表成功");
                        PkBabyListEntify pkBabyListEntify = pkBabyEntityHttpResult.getData();
                        // Null data only turns load-more off, keeping the cursor and the items
                        // already shown.
                        if (pkBabyListEntify == null) {
                            adapter.setLoadMoreEnabled(false);
                            return;
                        }
                        nextCursor = pkBabyListEntify.getNext();
                        if (TextUtils.isEmpty(nextCursor)) {
                            noMoreData = true;
                        }
                        // An empty list still updates the cursor and the load-more flag, so paging
                        // can end without adding rows.
                        if (!CollectionHelper.isEmpty(pkBabyListEntify.getList())) {
                            Items itemList = new Items();
                            for (int i = 0; i < pkBabyListEntify.getList().size(); i++) {
                                WawaEntityWrap wawaEntityWrap = new WawaEntityWrap();
                                //初始化选中状态
                                wawaEntityWrap.setPkBabyEntify(pkBabyListEntify.getList().get(i));
                                wawaEntityWrap.setState(0);
                                itemList.add(wawaEntityWrap);
                            }
                            adapter.addItems(itemList);
                        }
                        adapter.setLoadMoreEnabled(!TextUtils.isEmpty(pkBabyListEntify.getNext()));
                        // Unlike the first-page load, this always refreshes the deliver controls,
                        // whichever tab is showing.
                        updateDeliverState();
                    }

                    @Override
                    public void onFailure(HttpRequestException ex) {
                        // Turns paging off and shows the error view, whose click handler reloads
                        // from the first page.
                        adapter.setLoadMoreEnabled(false);
                        showError();
                    }
                });
    }

    /**
     * 更新已选选项
     */
    private void updateSelectedCount() {
        // Counts only items that are both selected and still withType 0. A selected item that was
        // already exchanged or delivered does not count.
        int selectedCount = 0;
        for (Object item : adapter.getItems()) {
            if (item instanceof WawaEntityWrap) {
                WawaEntityWrap wawaEntityWrap = (WawaEntityWrap) item;
                if (wawaEntityWrap.getState() == 1 && wawaEntityWrap.getPkBabyEntity().getWithType() == 0)
                    selectedCount++;
            }
        }
        String toast = "已选: " + String.valueOf(selectedCount) + " 个";
        Spannable spannable = new SpannableString(toast);

        int length = "已选: ".length();

        // With "已选: " being 4 characters, a count of 12 gives the text "已选: 12 个", and both spans
        // cover indices 4 to 6, the digits "12", making them 1.5 times larger and colored.
        spannable.setSpan(new RelativeSizeSpan(1.5f), length, length + String.valueOf(selectedCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), length, length + String.valueOf(selectedCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.updateSelectCount(selectedCount, spannable);
    }

    /**
     * 刷新选中状态
     */
    private void refreshSelectAllState() {
        // Re-pushes the stored allSelected flag to the activity without recounting items. It is
        // called when the PK page becomes visible again.
        if (allSelected) {
            Logger.log("选择了全部了");
            activity.showSelectedState();
        } else {
            Logger.log("没有选择全部");
            allSelected = false;
            activity.hideSelectedState();
        }
        updateSelectedCount();
        updateDeliverState();
    }

    @Override
    public void onItemClick(@NonNull UserWawaPkViewBinder.ViewHolder holder, @NonNull WawaEntityWrap wawaEntityWrap) {
        // Opens the detail screen for the tapped wrap, tagged with the PK page index so the detail
        // screen knows its source tab.
        WawaDetailActivity.start(activity, wawaEntityWrap, UserWawaActivity.pkPageIndex);
    }

    @Override
    public void onDeliverClick(@NonNull UserWawaPkViewBinder.ViewHolder holder, @NonNull final WawaEntityWrap wawaEntityWrap, int withType) {
        // A withType argument of 1 sends this single item to the delivery screen. Any other value
        // offers the coin exchange dialog instead.
        if (withType == 1) {//发货娃娃
            Logger.log("发货娃娃");
            List<WawaEntityWrap> wawaEntityWraps = new ArrayList<>();
            wawaEntityWraps.add(wawaEntityWrap);
            DeliverWawaActivity.start(activity, wawaEntityWraps, UserWawaActivity.pkPageIndex);
        } else {//兑换游戏币
            Logger.log("兑换游戏币");
            // The dialog is kept in exchangeDialog. Cancelling does nothing, and confirming starts
            // the exchange request for this item's rasId.
            exchangeDialog = DialogHelper.showExchangeDialog(activity, new DialogHelper.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    StatEventLogger.logStatEvent(getActivity(), "pk_baby_money");
                    PkApi.getExchangeTimes(wawaEntityWrap.getPkBabyEntity().getRasId()).compose(SchedulerTransformers.<HttpResult<EXchangeTimeEntity>>computeToMain())
                            .subscribe(new HttpSubscriber<HttpResult<EXchangeTimeEntity>>() {
                                @Override
                                public void onSuccess(HttpResult<EXchangeTimeEntity> exchangeTimeEntity) {
                                    Logger.log("PK兑换成功,发送消息通知");
                                    UserWawaPKFragment.this.showToast("兑换成功");
                                    EXchangeTimeEntity eXchangeTimeEntity = exchangeTimeEntity.getData();
                                    // The wrap is marked exchanged (withType 1) and unselected
                                    // locally before the event is posted. The
                                    // ExchangeBillSuccessEvent subscriber below then copies the
                                    // exchange time onto the matching rasId and refreshes the
                                    // counts.
                                    wawaEntityWrap.getPkBabyEntity().setWithType(1);
                                    wawaEntityWrap.setState(0);
                                    ExchangeBillSuccessEvent exchangeBillSuccessEvent = new ExchangeBillSuccessEvent();
                                    exchangeBillSuccessEvent.setPkBabyEntify(wawaEntityWrap.getPkBabyEntity());
                                    exchangeBillSuccessEvent.setExChangeTime(eXchangeTimeEntity.getExChangeTime());
                                    EventBusHelper.post(exchangeBillSuccessEvent);
                                }

                                @Override
                                public void onFailure(HttpRequestException ex) {
                                    // On failure only a toast is shown, and the item keeps its
                                    // withType and selection.
                                    UserWawaPKFragment.this.showToast("兑换失败，请稍后重试");
                                    Logger.log("兑换失败");
                                }
                            });
                }
            });

        }
    }

    @Override
    public void onSelectClick(@NonNull UserWawaPkViewBinder.ViewHolder holder, @NonNull WawaEntityWrap wawaEntityWrap, boolean isSelected) {
        // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) when the holder has no current
        // position, for example while the adapter is being updated, so such clicks are ignored.
        int position = holder.getAdapterPosition();
        //位置无效时不处理
        if (position != -1) {
            Logger.log("选择的位置为:" + position);
            // position indexes this filtered list, so it lines up with the adapter position only
            // while no non-wrap rows come before the clicked one.
            List<WawaEntityWrap> wawaEntities = new ArrayList<>();
            for (Object item : adapter.getItems()) {
                if (item instanceof WawaEntityWrap) {
                    wawaEntities.add((WawaEntityWrap) item);
                }
            }
            //检查当前选中列表与已选列表是否一样（是否都是虚拟物品）
            if (selectedWawas.size() > 0) {
                for (WawaEntityWrap wawaEntityWrap1 : selectedWawas) {
                    // The click is rejected, with no state change, if any still-selected withType
                    // 0 item has an isVirtual value different from the clicked item.
                    if (wawaEntityWrap1.getState() == 1 && wawaEntityWrap1.getPkBabyEntity().getWithType() == 0 &&
                            wawaEntityWrap1.getPkBabyEntity().getPkInfoEntity().getIsVirtual() !=
                            wawaEntityWrap.getPkBabyEntity().getPkInfoEntity().getIsVirtual()) {//如果不相等，则有不一样的
                        showToast("不允许同时选择实物与虚拟物品");
                        return;
                    }
                }
            }
            if (isSelected) {//添加选中
                // The flag is set on the list entry at the clicked position, and the listener's
                // wrap is tracked in selectedWawas for the next mix check.
                wawaEntities.get(position).setState(1);
                selectedWawas.add(wawaEntityWrap);
            } else {//取消选中
                selectedWawas.remove(wawaEntityWrap);
                wawaEntities.get(position).setState(0);
            }
            Logger.log("已经选择了:" + selectedWawas.size() + "个");
            adapter.notifyDataSetChanged();
            // Both counts are taken after this click's state change is applied. itemSize counts
            // only withType 0 items, while selectSize counts every item with state 1.
            int itemSize = 0, selectSize = 0;
            for (Object item : adapter.getItems()) {
                if (item instanceof WawaEntityWrap) {
                    WawaEntityWrap wawaEntityWrap1 = (WawaEntityWrap) item;
                    if (wawaEntityWrap1.getPkBabyEntity().getWithType() == 0) {
                        itemSize++;
                    }
                    if (wawaEntityWrap1.getState() == 1) {
                        selectSize++;
                    }
                }
            }
            Logger.log("saveCount=" + itemSize);
            Logger.log("stateCount=" + selectSize);
            // Example: 5 rows, 3 of them withType 0, all 3 selected gives itemSize 3 and
            // selectSize 3, so the activity shows the all-selected state. Unselecting one gives 3
            // and 2, which hides it.
            if (itemSize == selectSize) {
                Logger.log("选择了全部了");
                allSelected = true;
                activity.showSelectedState();
            } else {
                Logger.log("没有选择全部");
                allSelected = false;
                activity.hideSelectedState();
            }
            updateSelectedCount();
            updateDeliverState();
        }

    }

    @Override
    protected int getContentLayoutId() {
        // Supplies the layout the base fragment inflates; it must contain recycler_view for the
        // bound list.
        return R.layout.content_user_pkwawa;
    }


    /**
     * 处理发货选项
     */
    public void updateDeliverState() {
        Logger.log("处理发货选项");
        Items items = adapter.getItems();
        Logger.log("总的数据大小为：" + items.size());
        int total = 0;
        for (Object o : items) {
            if (o instanceof WawaEntityWrap && ((WawaEntityWrap) o).getPkBabyEntity().getWithType() == 0) {
                total++;
            }
        }
        if (total > 0) {
            Logger.log("可用");
            activity.enableDeliver();
            noDeliverable = false;
        } else {
            Logger.log("不可用");
            activity.disableDeliver();
            activity.lockSelectIcon();
            noDeliverable = true;
        }
    }

    /**
     * 切换选中全部状态
     */
    public void toggleSelectAll() {
        // With nothing deliverable there is nothing to select, so the select-all toggle is
        // ignored.
        if (noDeliverable) {
            Logger.log("没有需要发货的");
            return;
        }
        List<WawaEntityWrap> wawaEntities = new ArrayList<>();
        wawaEntities.clear();
        for (Object item : adapter.getItems()) {
            if (item instanceof WawaEntityWrap) {
                wawaEntities.add((WawaEntityWrap) item);
            }
        }
        // Flips allSelected and applies the new state only to withType 0 items. Delivered or
        // exchanged items keep state 0.
        if (allSelected) {
            Logger.log("取消了全部选择");
            allSelected = false;
            activity.hideSelectIcon();
            //全部不选中
            for (WawaEntityWrap wawaEntityWrap : wawaEntities) {
                if (wawaEntityWrap.getPkBabyEntity().getWithType() == 0) {
                    wawaEntityWrap.setState(0);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            //全部选中
            Logger.log("选择了全部");
            allSelected = true;
            activity.showSelectIcon();
            for (WawaEntityWrap wawaEntityWrap : wawaEntities) {
                if (wawaEntityWrap.getPkBabyEntity().getWithType() == 0) {
                    wawaEntityWrap.setState(1);
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Recounts after the toggle so the activity's count text and deliver button reflect the
        // new states.
        updateSelectedCount();
        updateDeliverState();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, so every later use of activity, including the adapter
        // constructor, sees the host.
        activity = (UserWawaActivity) context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeliverPkWawaEvent DeliverWawaEvent) {
        // The deliver command comes from outside the fragment through the event bus and is carried
        // out on the main thread.
        deliverSelectedWawa();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExchangeBillSuccessEvent exchangeBillSuccessEvent) {

        // Matches by rasId and updates only the first match (the loop breaks). It copies withType
        // and the exchange time, then clears the selection.
        for (Object object : adapter.getItems()) {
            if (object instanceof WawaEntityWrap) {
                WawaEntityWrap wawaEntity = (WawaEntityWrap) object;
                if (wawaEntity.getPkBabyEntity().getRasId() == exchangeBillSuccessEvent.getPkBabyEntity().getRasId()) {
                    wawaEntity.getPkBabyEntity().setWithType(exchangeBillSuccessEvent.getPkBabyEntity().getWithType());
                    wawaEntity.getPkBabyEntity().setWithTime(exchangeBillSuccessEvent.getExChangeTime());
                    wawaEntity.setState(0);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        updateSelectedCount();
        updateDeliverState();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpressPkWawaSuccessEvent expressPkWawaSuccessEvent) {
        // Every row is cast to WawaEntityWrap without a check, so all adapter items must be wraps
        // here. Each item whose rasId is in the event's list becomes withType 2, unselected, with
        // the event's time and express status.
        Items itemList = adapter.getItems();
        List<Integer> rasIdList = expressPkWawaSuccessEvent.getRasIdList();
        WawaEntityWrap wawaEntityWrap;
        for (int i = 0; i < itemList.size(); i++) {
            wawaEntityWrap = (WawaEntityWrap) itemList.get(i);
            for (int j = 0; j < rasIdList.size(); j++) {
                if (rasIdList.get(j) == wawaEntityWrap.getPkBabyEntity().getRasId()) {
                    wawaEntityWrap.getPkBabyEntity().setWithType(2);
                    wawaEntityWrap.setState(0);
                    wawaEntityWrap.getPkBabyEntity().setWithTime(expressPkWawaSuccessEvent.getWithTime());
                    wawaEntityWrap.getPkBabyEntity().setExpressStatus(expressPkWawaSuccessEvent.getWawaEntity().getExpressStatus());
                }
            }
        }

        adapter.notifyDataSetChanged();
        updateSelectedCount();
        // noDelivery becomes true as soon as one withType 0 item is found. Only when none remain
        // is the select-all icon locked here, and updateDeliverState then disables delivery as
        // well.
        boolean noDelivery = false;
        for (Object object : adapter.getItems()) {
            if (object instanceof WawaEntityWrap) {
                WawaEntityWrap pkBaby = (WawaEntityWrap) object;
                if (pkBaby.getPkBabyEntity().getWithType() == 0) {
                    noDelivery = true;
                    Logger.log("说明还有没有发货的");
                    break;
                }
            }
        }
        if (!noDelivery) {
            Logger.log("说明已经全部发货了,全选不可用");
            activity.lockSelectIcon();
        }
        updateDeliverState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserWawaPagePosEvent userWawaPagePosEvent) {
        // Only position 1 triggers the refresh; other positions leave this fragment's controls
        // untouched.
        int currentPosition = userWawaPagePosEvent.getCurrentPosition();
        if (currentPosition == 1) {
            Logger.log("PK界面啦");
            refreshSelectAllState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserWawaSelectEvent userWawaSelectEvent) {
        // Only events whose getTypePk is 1 toggle this list; other values are ignored.
        if (userWawaSelectEvent.getTypePk() == 1) {
            toggleSelectAll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadPkWawaList runs, because its callbacks call setItems
        // and setLoadMoreEnabled on it.
        showEmptyMessage(getString(R.string.user_wawa_empty));
        showLoading();
        adapter = new UserWawaPkListAdapter(activity, this);
        mRecyclewView.setAdapter(adapter);
        loadPkWawaList(nextCursor);
        //加载更多监听
        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMorePkWawaList();
            }
        });
        //点击加载
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown only when the list is empty. Otherwise the existing
                // items stay visible until the reload of the first page (it replaces the list)
                // finishes 300 ms later.
                if (adapter.getItems().size() == 0) {
                    showLoading();
                }
                // The 300 ms delay comes before reloading from an empty cursor, which resets
                // paging and clears selectedWawas.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPkWawaList("");
                    }
                }, 300L);
            }
        });
    }

    /**
     * 发货选中的宝贝
     */
    public void deliverSelectedWawa() {
        // Collects the items that are selected and still withType 0 and opens the delivery screen
        // with them. With none selected, it does nothing.
        List<WawaEntityWrap> wawaEntities = new ArrayList<>();
        wawaEntities.clear();
        for (Object item : adapter.getItems()) {
            if (item instanceof WawaEntityWrap) {
                wawaEntities.add((WawaEntityWrap) item);
            }
        }
        List<WawaEntityWrap> selectWawaEntities = new ArrayList<>();
        selectWawaEntities.clear();
        //未发货的宝贝
        for (WawaEntityWrap wawaEntity : wawaEntities) {
            if (wawaEntity.getState() == 1 && wawaEntity.getPkBabyEntity().getWithType() == 0) {
                selectWawaEntities.add(wawaEntity);
            }
        }
        Logger.log("选择数据大小为:" + selectWawaEntities.size());
        // The delivery screen receives these live wraps along with the PK page index, and the
        // ExpressPkWawaSuccessEvent handler later updates them by rasId.
        if (selectWawaEntities.size() > 0) {
            DeliverWawaActivity.start(activity, selectWawaEntities, UserWawaActivity.pkPageIndex);
        }
    }
}
