/*
 * Displays the user's game records as a paged list driven by a server cursor. loadFirstPage sends
 * an empty cursor and replaces the adapter contents. The adapter's load-more callback runs
 * loadNextPage, which sends the cursor stored in recordList and appends the results. After each
 * successful page, load-more stays enabled only while the response carries a non-empty next
 * cursor. The error click listener restarts from the first page, and an appeal-success event
 * redraws the existing rows without refetching.
 */
package com.cyvaza.wawaji.ui.activitys.game.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.game.GameRecordEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordList;
import com.cyvaza.wawaji.core.events.AppealGameRecordSuccessEvent;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CollectionHelper;
import unnamed.GameRecordAdapter;
import unnamed.HttpApi2;
import unnamed.LoadMoreBinder;
import unnamed.ResultCallback;

public class GameRecordListFragment extends BaseLayoutFragment {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    GameRecordAdapter adapter;
    /**
     * Holds the latest page response. Its next cursor drives the following request, and every
     * successful load replaces it.
     */
    GameRecordList recordList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_game_record_list;
    }

    /**
     * Runs on the main thread. The adapter is null until onViewCreated has run, hence the check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppealGameRecordSuccessEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        // The footer text is passed to the adapter for the end of the list.
        adapter = new GameRecordAdapter(getResources().getString(R.string.list_no_more_footer));
        mRecyclerView.setAdapter(adapter);
        loadFirstPage();
        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void loadFirstPage() {
        showLoading();
        // An empty cursor requests the first page.
        HttpApi2.loadGameRecords("", new ResultCallback<GameRecordList>() {
            @Override
            public void onSuccess(int code, String msg, GameRecordList result) {
                recordList = result;
                List<GameRecordEntity> list = recordList.getList();
                if (CollectionHelper.isEmpty(list)) {
                    showEmptyMessage("此处空荡荡的…还不去抓娃娃？");
                    // Clears rows left from an earlier load, so a retry that returns nothing does
                    // not keep stale records.
                    adapter.setItems(new Items());
                } else {
                    showContent();
                    adapter.setItems(new Items(list));
                }
                // Example: a response whose next is "" or null disables load-more, so scrolling to
                // the end stops requesting pages.
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(recordList.getNext()));
            }

            @Override
            public void onError(Throwable throwable) {
                showError();
            }
        });
    }

    private void loadNextPage() {
        // There is nothing to page from until the first page has arrived.
        if (recordList != null) {
            HttpApi2.loadGameRecords(recordList.getNext(), new ResultCallback<GameRecordList>() {
                @Override
                public void onSuccess(int code, String msg, GameRecordList result) {
                    recordList = result;
                    List<GameRecordEntity> list = recordList.getList();
                    // An empty page appends nothing but still updates the cursor state below.
                    if (!CollectionHelper.isEmpty(list)) {
                        adapter.addItems(new Items(list));
                    }
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(recordList.getNext()));
                }

                @Override
                public void onError(Throwable throwable) {
                    // recordList was not replaced, so re-enabling load-more lets the next scroll
                    // to the end retry the same cursor.
                    adapter.setLoadMoreEnabled(true);
                }
            });
        }
    }

}
