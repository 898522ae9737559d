/*
 * Shows the user's shipping addresses as a paged list fetched from WawaRequests.getExpressList,
 * where each page's "next" cursor is kept in nextCursor for the following request. onCreate reads
 * the launch extras, builds the adapter and calls refreshList; the adapter's load-more hook then
 * calls loadMore for further pages. A tap either returns the chosen address to the caller or opens
 * the edit screen, and a long press confirms and sends a deletion request. Add and edit events
 * from the event bus reset or patch the list and keep the default address cached in UserInfoPrefs
 * in step with it. The hasMore flag, derived from the address count, decides whether adding is
 * offered.
 */
package com.cyvaza.wawaji.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.ExpressListEntity;
import com.cyvaza.wawaji.core.bo.ReceiperEntity;
import com.cyvaza.wawaji.core.events.AddExpressSuccessEvent;
import com.cyvaza.wawaji.core.events.DelExpressSuccessEvent;
import com.cyvaza.wawaji.ui.user.adapters.ReceiperViewBinder;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ConfirmDialog;
import unnamed.DialogButtonListener;
import unnamed.EventBusHelper;
import unnamed.CollectionHelper;
import unnamed.LoadMoreBinder;
import unnamed.Logger;
import unnamed.ReceiperListAdapter;
import unnamed.ResultCallback;
import unnamed.UserInfoPrefs;
import unnamed.WawaRequests;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseLayoutActivity implements ReceiperViewBinder.OnAddressClickListener {

    /**
     * Created in onCreate only after the extras are read, because its mode depends on
     * fromDeliverPage; the request callbacks and event handlers use it and so rely on onCreate
     * having run.
     */
    private ReceiperListAdapter adapter;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    /**
     * Posts the delayed finish after a selection and the delayed retry after an error tap.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only from the launch extra; in this mode a tap returns the address instead of opening
     * the editor, and rows carry a selected or unselected state.
     */
    private boolean fromDeliverPage = false;                //是否来自发货界面

    /**
     * An empty cursor asks for the first page; each successful page stores the server's "next"
     * value here, and load-more stays enabled only while that value is non-empty.
     */
    private String nextCursor = "";
    /**
     * The address to pre-select in deliver mode; 0 when the caller passed no "uadsId" extra.
     */
    private int selectedUadsId;
    private TextView addButton;
    /**
     * True once 10 or more addresses are counted; it hides the add button and makes the toolbar
     * action do nothing, so with 10 addresses nothing can be added, while with 9 the button shows.
     */
    private boolean hasMore;

    /**
     * The result comes back as RESULT_OK with the picked ReceiperEntity under "data", set in
     * onAddressClick.
     */
    public static void startForResult(Activity context, boolean fromDeliverPage, int uadsId, int requestCode) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra("isFromDeliverPage", fromDeliverPage);
        intent.putExtra("uadsId", uadsId);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Appends the page after nextCursor; a failure only turns load-more off, leaving the rows
        // already shown.
        WawaRequests.getExpressList(nextCursor, new ResultCallback<ExpressListEntity>() {
            @Override
            public void onSuccess(int code, String msg, ExpressListEntity expressListEntity) {
                // The cursor advances before the empty check, so an empty page still moves on to
                // the cursor the server reported.
                nextCursor = expressListEntity.getNext();
                if (!CollectionHelper.isEmpty(expressListEntity.getList())) {
                    Items items = new Items();
                    // Appended rows in deliver mode are explicitly unselected, so only the row
                    // chosen during refresh or by a tap stays marked.
                    if (fromDeliverPage == true) {
                        for (int i = 0; i < expressListEntity.getList().size(); i++) {
                            ReceiperEntity receiperEntity = new ReceiperEntity(expressListEntity.getList().get(i));
                            receiperEntity.setState(0);
                            items.add(receiperEntity);
                        }
                    } else {
                        for (int i = 0; i < expressListEntity.getList().size(); i++) {
                            items.add(new ReceiperEntity(expressListEntity.getList().get(i)));
                        }
                    }
                    adapter.addItems(items);
                }
                // Load-more is offered again only when the server returned a non-empty next
                // cursor.
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(expressListEntity.getNext()));
            }

            @Override
            public void onError(Throwable throwable) {
                adapter.setLoadMoreEnabled(false);
            }
        });
    }

    /**
     * 请求刷新
     */
    private void refreshList() {

        // Requests with whatever nextCursor holds now, so a caller wanting the first page must
        // reset it to empty first, as the add event does.
        WawaRequests.getExpressList(nextCursor, new ResultCallback<ExpressListEntity>() {
            @Override
            public void onSuccess(int code, String msg, ExpressListEntity expressListEntity) {
                // A null response or an empty list shows the empty-address view; hasMore keeps its
                // previous value, so the button follows that earlier state.
                if (expressListEntity == null || CollectionHelper.isEmpty(expressListEntity.getList())) {
                    updateAddButtonVisibility();
                    showStateMessage(R.drawable.address_empty, getResources().getString(R.string.empty_address));
                } else {
                    nextCursor = expressListEntity.getNext();
                    Logger.log("next=" + nextCursor);
                    showContent();
                    // Only this page's size is counted: a 10-item page sets hasMore, a 7-item page
                    // clears it.
                    if (expressListEntity.getList().size() >= 10) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    updateAddButtonVisibility();

                    Items items = new Items();
                    for (int i = 0; i < expressListEntity.getList().size(); i++) {
                        ReceiperEntity receiperEntity = new ReceiperEntity(expressListEntity.getList().get(i));
                        // The entry matching selectedUadsId gets state 1 and every other entry 0,
                        // which is how the caller's current address appears preselected.
                        if (selectedUadsId == expressListEntity.getList().get(i).getUadsId()) {
                            receiperEntity.setState(1);
                        } else {
                            receiperEntity.setState(0);
                        }
                        items.add(receiperEntity);
                    }
                    // setItems replaces the whole list, unlike loadMore, which appends.
                    adapter.setItems(items);
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(expressListEntity.getNext()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                adapter.setLoadMoreEnabled(false);
                // Swaps in the error view, whose click listener set in onCreate retries.
                showError();
            }
        });
    }

    /**
     * 切换添加地址按钮的显示与隐藏
     */
    private void updateAddButtonVisibility() {
        // Needs addButton, which onCreate assigns, so this must not run before then.
        if (hasMore) {
            Logger.log("隐藏");
            addButton.setVisibility(View.GONE);
        } else {
            Logger.log("显示");
            addButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证缓存的地址是否还存在,如果不存在,就删除
     */
    private void clearStaleCache() {
        // The default address is stored as Gson JSON of a ReceiperEntity; a value that does not
        // parse to an entity leaves stillExists false.
        String json = UserInfoPrefs.getInstance().getDefaultExpress();
        ReceiperEntity receiperEntity1 = new Gson().fromJson(json, ReceiperEntity.class);
        boolean stillExists = false;
        if (receiperEntity1 != null) {
            for (Object item : adapter.getItems()) {
                if (item instanceof ReceiperEntity) {
                    if (receiperEntity1.getExpressEntity().getUadsId() == ((ReceiperEntity) item).getExpressEntity().getUadsId()) {
                        Logger.log("说明还存在缓存,就不用管");
                        stillExists = true;
                        break;
                    }
                }
            }
        }
        // The cached default is cleared when it is unreadable or its uadsId matches no row still
        // in the list, for example after that address was deleted.
        if (!stillExists) {
            UserInfoPrefs.getInstance().setDefaultExpress("");
        }
    }

    @Override
    public void onAddressClick(@NonNull ReceiperViewBinder.ViewHolder holder, @NonNull final ReceiperEntity entity) {
        //如果是来自发货界面,点击直接把地址信息传递回去
        if (fromDeliverPage == true) {
            // Every row is unselected first so that exactly one row, the tapped one, ends up with
            // state 1.
            for (Object item : adapter.getItems()) {
                if (item instanceof ReceiperEntity) {
                    ((ReceiperEntity) item).setState(0);
                }
            }
            adapter.notifyDataSetChanged();

            // Matching is by uadsId rather than object identity, so the loop stops at the first
            // row with the tapped address's id.
            for (Object item : adapter.getItems()) {
                if (item instanceof ReceiperEntity) {
                    if (((ReceiperEntity) item).getExpressEntity().getUadsId() == entity.getExpressEntity().getUadsId()) {
                        ((ReceiperEntity) item).setState(1);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();

            // The 200 ms delay lets the list redraw the new selection before the result is set and
            // the screen closes.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("data", entity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, 200);
        } else {
            Logger.log("不是来自发货界面的,去修改地址界面");
            // Outside deliver mode the tap opens the editor, whose success is expected back here
            // as an AddExpressSuccessEvent of type 1.
            AddReceiperActivity.startWithEntity(this, entity);
        }
    }

    @Override
    public void onAddressLongClick(@NonNull ReceiperViewBinder.ViewHolder holder, @NonNull final ReceiperEntity entity) {
        // Nothing is removed until the user confirms and the request succeeds.
        new ConfirmDialog(this)
                .setContent("确定要删除收货地址吗?")
                .setOkText(R.string.ok)
                .setCancelText(R.string.cancel)
                .setOkTextColor(getResources().getColor(R.color.command_second_color))
                .setOnOkListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        // Sends the address's uadsId; on success the code treats the address as
                        // deleted, posts DelExpressSuccessEvent and updates the list locally
                        // instead of refetching.
                        WawaRequests.getAddressDetail(entity.getExpressEntity().getUadsId(), new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(int code, String msg, Object o) {
                                showToast("删除成功");
                                EventBusHelper.post(new DelExpressSuccessEvent(entity));
                                Items items = adapter.getItems();
                                // -1 means no row carries the deleted uadsId, in which case the
                                // list is left as it is.
                                int position = -1;
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i) instanceof ReceiperEntity) {
                                        if (((ReceiperEntity) items.get(i)).getExpressEntity().getUadsId() == entity.getExpressEntity().getUadsId()) {
                                            position = i;
                                            break;
                                        }
                                    }
                                }
                                Logger.log("position=" + position);
                                if (position != -1) {
                                    adapter.getItems().remove(position);
                                    adapter.removeItem(entity);
                                    adapter.notifyDataSetChanged();
                                }

                                // The count is recomputed from the rows now held, so dropping from
                                // 10 to 9 shows the add button again.
                                if (adapter.getItems().size() >= 10) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                updateAddButtonVisibility();
                                // An empty list clears the cached default and shows the empty
                                // view; the clearStaleCache call below then also clears a default
                                // whose address is no longer listed.
                                if (adapter.getItems().size() == 0) {
                                    Logger.log("没有数据了，也需要删除缓存, 设置为空字符串,并且显示空视图");
                                    UserInfoPrefs.getInstance().setDefaultExpress("");
                                    showStateMessage(R.drawable.address_empty, getResources().getString(R.string.empty_address));
                                }
                                clearStaleCache();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                showToast("删除失败，请稍后重试");
                            }
                        });
                        // Returning true comes right after the request is sent, before its result
                        // arrives.
                        return true;
                    }
                })
                .show();
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.content_select_contact;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar action opens the add screen only while hasMore is false, matching the button
        // being hidden otherwise.
        getToolbar().setRightText(getString(R.string.add_contacter), R.dimen.text_size_15, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!hasMore){
                    AddReceiperActivity.start(AddressManagerActivity.this);
                }

            }
        });
        // The button starts hidden and becomes visible only when updateAddButtonVisibility runs
        // after the first response.
        addButton = (TextView) getToolbar().getRightMenuContainer().findViewById(R.id.text);
        addButton.setVisibility(View.GONE);

        showLoading();

        // Without this extra fromDeliverPage stays false and the screen works as a plain address
        // manager.
        if (getIntent().hasExtra("isFromDeliverPage")) {
            fromDeliverPage = getIntent().getBooleanExtra("isFromDeliverPage", false);
        }


        selectedUadsId = getIntent().getIntExtra("uadsId", 0);

        // The adapter is told the mode at construction, so fromDeliverPage must be read before
        // this line.
        adapter = new ReceiperListAdapter(this, fromDeliverPage);
        mRecyclerView.setAdapter(adapter);

        // The first request starts with the empty initial cursor.
        refreshList();

        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view replaces the error view only when no rows exist; otherwise the
                // rows stay visible during the retry.
                if (adapter.getItems().size() == 0) {
                    showLoading();
                }
                // The retry runs 300 ms after the tap and reuses the current nextCursor.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 300);
            }
        });

    }


    /**
     * 通知添加地址成功,更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddExpressSuccessEvent event) {
        Logger.log("收到添加地址事件或者修改地址事件成功");
        // Type 0 clears the rows and the cursor and reloads from the first page, so a new address
        // appears in server order.
        if (event.getType() == 0) {
            nextCursor = "";
            if (adapter != null) {
                adapter.setItems(new Items());
                adapter.notifyDataSetChanged();
            }
            refreshList();
        } else if (event.getType() == 1) {
            // Type 1 patches the matching row in place by uadsId without a network request.
            ReceiperEntity receiperEntity = event.getEntity();
            for (Object item : adapter.getItems()) {
                if (item instanceof ReceiperEntity) {
                    if (receiperEntity.getExpressEntity().getUadsId() == ((ReceiperEntity) item).getExpressEntity().getUadsId()) {
                        ((ReceiperEntity) item).setExpressEntity(receiperEntity.getExpressEntity());
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            Logger.log("修改地址成功");

            // When the edited address is the cached default, the cache is rewritten with the
            // edited entity so it does not keep the old details.
            String receiperJson = UserInfoPrefs.getInstance().getDefaultExpress();
            if (!TextUtils.isEmpty(receiperJson)) {
                ReceiperEntity receiperEntity1 = new Gson().fromJson(receiperJson, ReceiperEntity.class);
                if (receiperEntity1 != null && receiperEntity1.getExpressEntity().getUadsId() == receiperEntity.getExpressEntity().getUadsId()) {
                    Logger.log("说明修改的是缓存中的地址,需要重新存储");
                    String json = new Gson().toJson(receiperEntity);
                    //先清空
                    UserInfoPrefs.getInstance().setDefaultExpress("");
                    UserInfoPrefs.getInstance().setDefaultExpress(json);
                    Logger.log("存储新的地址成功");
                }
            }
        }
    }
}
