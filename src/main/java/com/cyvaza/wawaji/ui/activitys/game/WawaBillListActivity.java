/*
 * Lists the user's coin bill entries page by page, with the current coin balance highlighted at
 * the top. onCreate shows a loading state and schedules the first page. The adapter's load-more
 * callback fetches further pages, and a click on the error view retries the first page. Paging
 * follows a server cursor kept in nextCursor: each response replaces it, and load-more stays
 * enabled only while the returned cursor is non-empty.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.WawaBillEntity;

import me.drakeet.multitype.Items;

import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.ResultCallback;
import unnamed.TextSpanUtils;
import unnamed.UserInfoPrefs;
import unnamed.WawaBillListAdapter;
import unnamed.WawaRequests;

public class WawaBillListActivity extends BaseLayoutActivity {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @BindView(R.id.money)
    TextView money;
    private Handler handler = new Handler(Looper.getMainLooper());
    private WawaBillListAdapter adapter;
    /**
     * Starts empty for the first request and is replaced by each response's next value.
     */
    private String nextCursor = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_wawa_bill_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The balance comes from stored user prefs, not from the bill response, and is highlighted
        // in the coin label's colour.
        TextSpanUtils.setHighlightedText(UserInfoPrefs.getInstance().getMoney() + " " ,getString(R.string.wawabi) ,getResources().getColor(R.color.wawa_color_selector) ,money);
        showLoading();
        adapter = new WawaBillListAdapter();
        mRecyclerView.setAdapter(adapter);
        // Posted to the main-looper handler, so the request starts after onCreate has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        }, 500);
        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again and reloads after 300 ms with whatever
                // nextCursor currently holds.
                showLoading();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                } ,300);
            }
        });
    }

    private void loadFirstPage() {
        WawaRequests.getWawaBillList(nextCursor, new ResultCallback<WawaBillEntity>() {
            @Override
            public void onSuccess(int code, String msg, WawaBillEntity result) {
                // An empty first page shows the empty state instead of an empty list.
                if (result == null || CollectionHelper.isEmpty(result.getList())) {
                    showEmpty();
                    return;
                }
                showContent();
                nextCursor = result.getNext();
                Items itemList = new Items();
                for(int i = 0;i< result.getList().size();i++){
                   itemList.add(result.getList().get(i));
                }
                // setItems replaces any existing rows, so a retried first page does not duplicate
                // them.
                adapter.setItems(itemList);
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(result.getNext()));
            }

            @Override
            public void onError(Throwable throwable) {
                showToast(throwable.getMessage());
                showError();
            }
        });
    }

    private void loadMore() {
        WawaRequests.getWawaBillList(nextCursor, new ResultCallback<WawaBillEntity>() {
            @Override
            public void onSuccess(int code, String msg, WawaBillEntity result) {
                // A null page ends paging. A page with an empty list still updates the cursor and
                // may keep load-more enabled.
                if (result == null) {
                    adapter.setLoadMoreEnabled(false);
                    return;
                }
                nextCursor = result.getNext();
                if (!CollectionHelper.isEmpty(result.getList())) {
                    Items itemList = new Items();
                    for(int i = 0;i< result.getList().size();i++){
                        itemList.add(result.getList().get(i));
                    }
                    adapter.addItems(itemList);
                }
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(result.getNext()));
            }

            @Override
            public void onError(Throwable throwable) {
                // Re-enables load-more after a failure so the next scroll retries with the
                // unchanged cursor.
                adapter.setLoadMoreEnabled(true);
            }
        });
    }

}
