/*
 * Lists the user's dolls in pages and manages picking some of them for delivery, or exchanging
 * one. Each doll is wrapped in a WawaEntityWrap whose state is 1 when selected and 0 otherwise.
 * Only dolls whose withType is 0 count as deliverable or as candidates for select-all. The host
 * UserWawaActivity, set in onAttach, holds the shared controls: this fragment enables or disables
 * delivery there, shows the selected count and switches the select-all icon. Bus events trigger
 * select-all, delivery and row updates after an exchange or express. allSelected, noDeliverable
 * and selectedItems carry selection state between these handlers.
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
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.EXchangeTimeEntity;
import com.cyvaza.wawaji.core.bo.UserWawaListEntity;
import com.cyvaza.wawaji.core.bo.WawaEntityWrap;
import com.cyvaza.wawaji.core.events.DeliverWawaEvent;
import com.cyvaza.wawaji.core.events.ExchangeBillSuccessEvent;
import com.cyvaza.wawaji.core.events.ExpressWawaSuccessEvent;
import com.cyvaza.wawaji.core.events.UserWawaPagePosEvent;
import com.cyvaza.wawaji.core.events.UserWawaSelectEvent;
import com.cyvaza.wawaji.ui.user.DeliverWawaActivity;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;
import com.cyvaza.wawaji.ui.user.WawaDetailActivity;
import com.cyvaza.wawaji.ui.user.adapters.UserWawaStateViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CollectionHelper;
import unnamed.DialogHelper;
import unnamed.EventBusHelper;
import unnamed.LoadMoreBinder;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.StatEventLogger;
import unnamed.UserWawaStateListAdapter;
import unnamed.WawaRequests;

/**
 * Also the row listener of its own adapter, so item, deliver and select taps arrive in the methods
 * below.
 */
public class UserWawaFragment extends BaseLayoutFragment implements UserWawaStateViewBinder.OnWawaActionListener {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclewView;

    private UserWawaStateListAdapter wawaAdapter;

    /**
     * Set in onAttach; the load callbacks and event handlers call into it for all shared UI
     * updates.
     */
    private UserWawaActivity   activity;

    /**
     * Holds the last exchange confirmation dialog returned by DialogHelper.
     */
    private MaterialDialog  exchangeDialog;

    /** 返回值 下一次的cursor, 返回的next不为空时，表示后续有数据，并且以next为下一次请求的cursor */
    private String  nextCursor = "";

    private int selectedCount = 0;

    private boolean  noMoreData;

    /**
     * True when no withType-0 doll is in the list; set by refreshDeliverState and checked by
     * toggleAllSelection.
     */
    private boolean noDeliverable;

    private int deliveredCount = 0;

    private int exchangedCount = 0;

    private int expressedCount = 0;

    /**
     * Runs the delayed retry; its pending callbacks are cleared in onDestroyView.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Whether all withType-0 dolls are selected; set by onSelectClick and toggleAllSelection, read
     * by syncSelectAllState.
     */
    private boolean allSelected = false;

    /**
     * Wraps the user ticked one at a time, added and removed only in onSelectClick and read only
     * by its real/virtual mixing check.
     */
    private List<WawaEntityWrap>   selectedItems = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_user_wawa;
    }

    private void loadWawaList(String cursor) {

        WawaRequests.getUserWawaList(cursor, new ResultCallback<UserWawaListEntity>() {
            @Override
            public void onSuccess(int code, String message, UserWawaListEntity entity) {

                // A null body shows the empty view and leaves nextCursor and the adapter items
                // unchanged.
                if (entity == null) {
                    showEmpty();
                    return;
                }
                // The cursor is saved before the empty check, so an empty page still records next.
                nextCursor = entity.getNext();
                if (CollectionHelper.isEmpty(entity.getList())) {
                    Logger.log("空数据");
                    showEmpty();
                } else {
                    Logger.log("有数据");
                    showContent();
                    Items items = new Items();
                    // Each doll starts unselected (state 0), so a reload drops the selection shown
                    // in the rows.
                    for (int i = 0; i < entity.getList().size(); i++) {
                        WawaEntityWrap  wrap = new WawaEntityWrap();
                        Logger.log("娃娃id="+ entity.getList().get(i).getDollId());
                        Logger.log("娃娃抓取id="+ entity.getList().get(i).getDcrId());
                        wrap.setWawaEntity(entity.getList().get(i));
                        wrap.setState(0);
                        items.add(wrap);
                    }
                    // setItems replaces the whole list; this is the first-page and retry path.
                    wawaAdapter.setItems(items);
                }

                wawaAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(entity.getNext()));

                // Delivery controls are refreshed only while the activity shows this tab, since
                // enableDeliver and disableDeliver act on the shared activity.
                if(activity.getCurrentPage() == UserWawaActivity.singlePageIndex) {
                    Logger.log("当前tab是普通的宝贝界面才检查");
                    refreshDeliverState();
                }

            }

            @Override
            public void onError(Throwable error) {
                showError();
            }
        });
    }

    private void loadMoreWawa() {

        WawaRequests.getUserWawaList(nextCursor, new ResultCallback<UserWawaListEntity>() {
            @Override
            public void onSuccess(int code, String message, UserWawaListEntity entity) {

                // A null body turns load-more off and leaves nextCursor as it was.
                if (entity == null) {
                    wawaAdapter.setLoadMoreEnabled(false);
                    return;
                }
                // The cursor moves on even when the page holds no dolls.
                nextCursor = entity.getNext();
                if(TextUtils.isEmpty(nextCursor)) {
                    noMoreData = true;
                }
                if (!CollectionHelper.isEmpty(entity.getList())) {
                    Items items = new Items();
                    for(int i=0;i< entity.getList().size();i++) {
                        WawaEntityWrap  wrap = new WawaEntityWrap();
                        wrap.setWawaEntity(entity.getList().get(i));
                        wrap.setState(0);
                        items.add(wrap);
                    }
                    wawaAdapter.addItems(items);
                }
                wawaAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(entity.getNext()));
                // Unlike the first load, this refresh runs whichever tab the activity shows.
                refreshDeliverState();
            }

            @Override
            public void onError(Throwable error) {
                // A failed page disables load-more and shows the error view; the retry then
                // reloads from the first page.
                wawaAdapter.setLoadMoreEnabled(false);
                showError();
            }
        });
    }

    private void updateSelectedCount() {
        // Counts only dolls that are both selected and still withType 0.
        int count = 0;
        for(Object  object:wawaAdapter.getItems()) {
            if(object instanceof WawaEntityWrap) {
                WawaEntityWrap  wrap = (WawaEntityWrap) object;
                if(wrap.getState() == 1 && wrap.getWawaEntity().getWithType() == 0) {
                    count++;
                }
            }
        }
        // The number is enlarged 1.5 times and coloured. E.g. count 12 gives "已选: 12 个" with
        // hintLen 4, so both spans cover characters 4 up to 6 (exclusive), which is the digits
        // "12".
        String  str = "已选: " + String.valueOf(count) +" 个";
        Spannable span = new SpannableString( str );
        int hintLen = "已选: ".length();
        span.setSpan(new RelativeSizeSpan(1.5f),hintLen ,
                hintLen + String.valueOf(count).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)),
                hintLen,
                hintLen + String.valueOf(count).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.updateSelectCount(count,span);
    }

    /**
     * Pushes allSelected to the activity's selected-state UI, then recounts and refreshes
     * delivery; called when page 0 becomes current.
     */
    private void syncSelectAllState() {
        if(allSelected) {
            Logger.log("选择了全部了");
            activity.showSelectedState();
        } else {
            Logger.log("没有选择全部");
            allSelected =false;
            activity.hideSelectedState();
        }
        updateSelectedCount();
        refreshDeliverState();
    }

    @Override
    public void onItemClick(@NonNull UserWawaStateViewBinder.ViewHolder holder, @NonNull WawaEntityWrap wawaEntity) {
        WawaDetailActivity.start(activity,wawaEntity,UserWawaActivity.singlePageIndex);
    }

    @Override
    public void onDeliverClick(@NonNull UserWawaStateViewBinder.ViewHolder holder, @NonNull final WawaEntityWrap wawaEntity, int actionType) {
        // actionType 1 opens delivery for this one doll; any other value asks to confirm an
        // exchange instead.
        if(actionType == 1 ) {
            Logger.log("发货娃娃");
            List<WawaEntityWrap>  wrapList = new ArrayList<>();
            wrapList.add(wawaEntity);
            DeliverWawaActivity.start(activity,wrapList,UserWawaActivity.singlePageIndex);
        } else {
            Logger.log("兑换游戏币");
            exchangeDialog = DialogHelper.showExchangeDialog(activity, new DialogHelper.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    StatEventLogger.logStatEvent(getActivity(),"single_baby_money");
                    // The exchange request is keyed by the doll's dcrId and dollId.
                    WawaRequests.getExchangeTime(wawaEntity.getWawaEntity().getDcrId(), wawaEntity.getWawaEntity().getDollId(), new ResultCallback<EXchangeTimeEntity>() {
                        @Override
                        public void onSuccess(int code, String message, EXchangeTimeEntity entity) {
                            Logger.log("兑换成功");
                            // On success the doll leaves the withType-0 set and is deselected. The
                            // posted event comes back to this fragment's ExchangeBillSuccessEvent
                            // handler, which applies the exchange time and redraws.
                            wawaEntity.getWawaEntity().setWithType(1);

                            wawaEntity.setState(0);
                            EventBusHelper.post(new ExchangeBillSuccessEvent(wawaEntity.getWawaEntity(),entity.getExChangeTime()));
                        }

                        @Override
                        public void onError(Throwable error) {
                            // A failure only shows a toast; the row stays as it was.
                            showToast("兑换失败，请稍后重试");
                            Logger.log("兑换失败");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onSelectClick(@NonNull UserWawaStateViewBinder.ViewHolder holder, @NonNull WawaEntityWrap wawaEntity, boolean isSelected) {

        // -1 means the holder no longer has an adapter position, and the tap is ignored.
        int pos = holder.getAdapterPosition();
        if(pos != -1) {
            Logger.log("选择的位置为:"+pos);
            List<WawaEntityWrap>   wrapList = new ArrayList<>();
            // pos is used below as an index into wrapList, which holds only the wraps, so
            // positions match when all adapter items are wraps.
            for(Object object:wawaAdapter.getItems()) {
                if(object instanceof WawaEntityWrap) {
                    wrapList.add((WawaEntityWrap) object);
                }
            }

            // The tap is refused if any still-selected doll in the list has an isVirtual value
            // different from the tapped one. The check runs before any state change and also for
            // deselect taps.
            if (selectedItems.size() > 0) {
                for (WawaEntityWrap selectedWrap : selectedItems) {
                    if (selectedWrap.getState() == 1 && wrapList.contains(selectedWrap)
                            && selectedWrap.getWawaEntity().getDollInfo().getIsVirtual() != wawaEntity.getWawaEntity().getDollInfo().getIsVirtual()) {
                        showToast("不允许同时选择实物与虚拟物品");
                        return;
                    }
                }
            }
            // The state is set on the wrap at pos, while selectedItems tracks the wawaEntity
            // object passed in by the binder.
            if(isSelected) {
                wrapList.get(pos).setState(1);
                selectedItems.add(wawaEntity);
            } else {
                wrapList.get(pos).setState(0);
                selectedItems.remove(wawaEntity);
            }

            Logger.log("已经选择了:" + selectedItems.size() + "个");

            wawaAdapter.notifyDataSetChanged();
            // All selected means the number of withType-0 dolls equals the number of selected
            // rows; e.g. with 3 withType-0 dolls, ticking the third makes both counts 3 and shows
            // the selected state.
            int saveCount = 0;
            int stateCount = 0;
            for(Object object:wawaAdapter.getItems()) {
                if(object instanceof WawaEntityWrap) {
                    WawaEntityWrap wrap = (WawaEntityWrap) object;
                    if(wrap.getWawaEntity().getWithType() == 0) {
                        saveCount++;
                    }
                    if(wrap.getState() == 1) {
                        stateCount++;
                    }
                }
            }
            Logger.log("saveCount="+saveCount);
            Logger.log("stateCount="+stateCount);
            if(saveCount == stateCount) {
                Logger.log("选择了全部了");
                allSelected = true;
                activity.showSelectedState();
            } else {
                Logger.log("没有选择全部");
                allSelected = false;
                activity.hideSelectedState();
            }

            updateSelectedCount();
        }
    }

    /** 刷新发货数据 */
    public void refreshDeliverState() {
        Items  items = wawaAdapter.getItems();
        Logger.log("总的数据大小为："+items.size());
        int saveCount = 0;
        for(Object obj :items) {
            if(obj instanceof WawaEntityWrap) {
                WawaEntityWrap entity = (WawaEntityWrap) obj;
                if(entity.getWawaEntity().getWithType() == 0) {
                    saveCount++;
                }
            }
        }
        // Any withType-0 doll enables delivery. With none, delivery is disabled, the select-all
        // icon is locked and noDeliverable is set, so toggleAllSelection does nothing.
        if(saveCount > 0) {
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
     * Flips select-all for withType-0 dolls only; other dolls keep their state. It returns early
     * while noDeliverable is set, so it relies on refreshDeliverState having run after the last
     * list change.
     */
    public void toggleAllSelection() {

        if(noDeliverable) {
            Logger.log("没有需要发货的");
            return;
        }

        List<WawaEntityWrap>  wrapList = new ArrayList<>();
        wrapList.clear();

        for(Object obj:wawaAdapter.getItems()) {
            if(obj instanceof WawaEntityWrap) {
                wrapList.add((WawaEntityWrap) obj);
            }
        }

        if(allSelected) {
            Logger.log("取消了全部选择");
            allSelected =false;
            activity.hideSelectIcon();
            for(WawaEntityWrap entity:wrapList) {
                if(entity.getWawaEntity().getWithType() == 0) {
                    entity.setState(0);
                }
            }
            wawaAdapter.notifyDataSetChanged();
        } else {
            Logger.log("选择了全部");
            allSelected = true;
            activity.showSelectIcon();
            for(WawaEntityWrap entity:wrapList) {
                if(entity.getWawaEntity().getWithType() == 0) {
                    entity.setState(1);
                }
            }
            wawaAdapter.notifyDataSetChanged();
        }
        // Recounting and refreshing after the flip keeps the activity's count and delivery
        // controls in line with the rows.
        updateSelectedCount();
        refreshDeliverState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a UserWawaActivity; any other context throws ClassCastException here.
        activity = (UserWawaActivity) context;
        Log.d("[app]","mActivity="+activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeliverWawaEvent event) {
        // A DeliverWawaEvent sends the current selection to DeliverWawaActivity.
        deliverSelected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExchangeBillSuccessEvent event) {

        for(Object object :wawaAdapter.getItems()) {
            if(object instanceof WawaEntityWrap) {
                WawaEntityWrap  wrap = (WawaEntityWrap) object;
                // Finds the doll by dcrId and copies its new withType and exchange time; the break
                // means only the first match is updated.
                if(wrap.getWawaEntity().getDcrId() == event.getWawaEntity().getDcrId()) {
                    wrap.getWawaEntity().setWithType(event.getWawaEntity().getWithType());
                    wrap.getWawaEntity().setWithTime(event.getExChangeTime());
                    wrap.setState(0);
                    break;
                }
            }
        }

        wawaAdapter.notifyDataSetChanged();
        updateSelectedCount();
        refreshDeliverState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpressWawaSuccessEvent event) {
        Items  items = wawaAdapter.getItems();
        List<Integer> dcrIdList = event.getDcrIdList();
        for(int i=0;i<items.size();i++) {
            WawaEntityWrap  entity = (WawaEntityWrap) items.get(i);
            // Each doll whose dcrId is in the event's list becomes withType 2, deselected, with
            // the event's time and express status.
            for(int j=0;j<dcrIdList.size();j++) {
                if(dcrIdList.get(j) == entity.getWawaEntity().getDcrId()) {
                    entity.getWawaEntity().setWithType(2);
                    entity.setState(0);
                    entity.getWawaEntity().setWithTime(event.getWithTime());
                    Logger.log("设置为待处理");
                    entity.getWawaEntity().setExpressStatus(event.getWawaEntity().getExpressStatus());
                }
            }
        }
        wawaAdapter.notifyDataSetChanged();
        updateSelectedCount();
        boolean hasDeliver = false;
        for(Object object:wawaAdapter.getItems()) {
            if(object instanceof WawaEntityWrap) {
                WawaEntityWrap wrap = (WawaEntityWrap) object;
                if(wrap.getWawaEntity().getWithType() == 0) {
                    Logger.log("说明还有没有发货的");
                    hasDeliver = true;
                    break;
                }
            }
        }
        // With no withType-0 doll left, select-all is locked; refreshDeliverState below also
        // disables delivery in that case.
        if(!hasDeliver) {
            Logger.log("说明已经全部发货了,全选不可用");
            activity.lockSelectIcon();
        }

        refreshDeliverState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserWawaPagePosEvent event) {
        // Only position 0 resyncs, restoring select-all state when that page becomes current.
        if(event.getCurrentPosition() == 0) {
            syncSelectAllState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserWawaSelectEvent event) {
        // Only typePk 0 toggles select-all in this fragment.
        if(event.getTypePk() == 0) {
            toggleAllSelection();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showEmptyMessage(getResources().getString(R.string.user_wawa_empty));
        showLoading();
        // The adapter is built before the first load, so the load callbacks can use it; this
        // fragment is its row listener.
        wawaAdapter =  new UserWawaStateListAdapter(activity,this);
        mRecyclewView.setAdapter(wawaAdapter);

        loadWawaList(nextCursor);

        wawaAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreWawa();
            }
        });

        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wawaAdapter.getItems().size() == 0) {
                    showLoading();
                }

                // A retry waits 300 ms before reloading from the first page: loadWawaList replaces
                // the list, so after a failed "load more" nextCursor would leave only the next page.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWawaList("");
                    }
                },300);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed retry so loadWawaList cannot run after the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Collects the selected withType-0 dolls and opens DeliverWawaActivity for them; with none
     * selected, nothing happens.
     */
    public void deliverSelected() {

        List<WawaEntityWrap>  wrapList = new ArrayList<>();
        wrapList.clear();
        for(Object obj:wawaAdapter.getItems()) {
            if(obj instanceof WawaEntityWrap) {
                wrapList.add((WawaEntityWrap) obj);
            }
        }

        List<WawaEntityWrap>  deliverList = new ArrayList<>();
        deliverList.clear();

        for(WawaEntityWrap wrap:wrapList) {
            if(wrap.getState() == 1 && wrap.getWawaEntity().getWithType() == 0) {
                deliverList.add(wrap);
            }
        }
        Logger.log("选择数据大小为:"+deliverList.size());
        if(deliverList.size() > 0) {
            DeliverWawaActivity.start(activity,deliverList,UserWawaActivity.singlePageIndex);
        }
    }

}
