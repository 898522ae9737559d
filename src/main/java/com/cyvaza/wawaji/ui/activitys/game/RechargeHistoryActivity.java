/*
 * Payment history screen with cursor-based paging. loadHistory requests a page using nextCursor
 * (empty at first) and replaces the adapter's items, while loadMore, triggered by the adapter's
 * load-more row, appends the following pages. Both skip orders whose getSdpInfo() is null, store
 * the reply's next cursor and leave load-more on only while that cursor is non-empty. An empty
 * first page shows an empty-state message, and a failed one shows the error view, whose click runs
 * loadHistory again.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.PayOrderListEntity;

import me.drakeet.multitype.Items;

import unnamed.ResultCallback;
import unnamed.PayApi;
import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.PayOrderAdapter;
import unnamed.Logger;

/**
 * 充值记录
 */

public class RechargeHistoryActivity extends BaseLayoutActivity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, RechargeHistoryActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    /**
     * 分页查询游标
     */
    private String nextCursor = "";

    private Handler handler = new Handler(Looper.getMainLooper());

    private PayOrderAdapter adapter;

    /**
     * 是否有充值成功的记录
     */
    private boolean hasSuccessfulPay;
    /**
     * Counts orders with result 1 over every loadHistory call and is never reset, so
     * hasSuccessfulPay stays true once set.
     */
    private int successCount = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_recharge_history;
    }

    private void loadHistory() {
        PayApi.loadPayOrderList(nextCursor, new ResultCallback<PayOrderListEntity>() {
            @Override
            public void onSuccess(int code, String message, PayOrderListEntity back) {
                // A null reply, a null list and an empty list all lead to the empty-state message
                // instead of the list.
                if (back != null && back.getList() != null && !CollectionHelper.isEmpty(back.getList())) {
                    showContent();
                    nextCursor = back.getNext();
                    Items items = new Items();
                    for (int i = 0; i < back.getList().size(); i++) {
                        if (back.getList().get(i).getSdpInfo() == null) {
                            continue;
                        }
                        items.add(back.getList().get(i));
                        if (back.getList().get(i).getResult() == 1) {
                            successCount++;
                        }
                    }
                    // setItems replaces the rows, so a retry does not duplicate them.
                    adapter.setItems(items);
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(back.getNext()));
                    if (successCount>0){
                        hasSuccessfulPay=true;
                    }
                } else {
                    Logger.log("列表数据为空");
                    showStateMessage(R.drawable.ic_empty_recharge_icon, getResources().getString(R.string.recharge_empty_text));
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
                showError();
            }
        });
    }

    private void loadMore() {
        Logger.log("next=" + nextCursor);
        PayApi.loadPayOrderList(nextCursor, new ResultCallback<PayOrderListEntity>() {
            @Override
            public void onSuccess(int code, String message, PayOrderListEntity back) {
                // A null reply turns load-more off and leaves the cursor unchanged.
                if (back == null) {
                    adapter.setLoadMoreEnabled(false);
                    return;
                }
                nextCursor = back.getNext();
                if (!CollectionHelper.isEmpty(back.getList())) {
                    Items items = new Items();
                    for (int i = 0; i < back.getList().size(); i++) {
                        if (back.getList().get(i).getSdpInfo() == null) {
                            continue;
                        }
                        items.add(back.getList().get(i));
                    }
                    adapter.addItems(items);
                }
                // Even when the page is empty, the new cursor alone decides whether load-more
                // stays on.
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(back.getNext()));
            }

            @Override
            public void onError(Throwable e) {
                // Re-enables load-more so the row can trigger another request with the unchanged
                // cursor.
                adapter.setLoadMoreEnabled(true);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PayOrderAdapter();
        mRecyclerView.setAdapter(adapter);
        showLoading();
        loadHistory();

        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadHistory();
            }
        });
    }


}
