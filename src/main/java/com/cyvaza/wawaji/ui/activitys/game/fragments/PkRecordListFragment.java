/*
 * Displays the user's PK records as a paged list driven by a server cursor, using the same adapter
 * and layout as the game record list. loadFirstPage requests with an empty cursor and replaces the
 * adapter contents. The adapter's load-more callback calls loadNextPage, which requests with the
 * cursor held in recordList and appends the results. Load-more stays enabled only while the latest
 * response has a non-empty next cursor. The error click listener reloads the first page, and an
 * appeal-success event redraws the current rows without a new request.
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
import com.cyvaza.wawaji.core.bo.pk.PkRecordEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRecordList;
import com.cyvaza.wawaji.core.events.AppealPkRecordSuccessEvent;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CollectionHelper;
import unnamed.GameRecordAdapter;
import unnamed.LoadMoreBinder;
import unnamed.PkApi;
import unnamed.ResultCallback;

public class PkRecordListFragment extends BaseLayoutFragment {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    GameRecordAdapter adapter;
    /**
     * Holds the most recent page response, whose next cursor feeds the following request. Each
     * successful load replaces it.
     */
    PkRecordList recordList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_game_record_list;
    }

    /**
     * Delivered on the main thread. This can arrive before onViewCreated has created the adapter,
     * so it checks for null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppealPkRecordSuccessEvent event) {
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
        // The empty cursor asks for the first page.
        PkApi.loadPkRecords("", new ResultCallback<PkRecordList>() {
            @Override
            public void onSuccess(int code, String msg, PkRecordList result) {
                recordList = result;
                List<PkRecordEntity> list = recordList.getList();
                if (CollectionHelper.isEmpty(list)) {
                    showEmptyMessage("此处空荡荡的…还不去抓娃娃？");
                    // Resets the adapter, so rows from a previous load do not survive an empty
                    // result.
                    adapter.setItems(new Items());
                } else {
                    showContent();
                    adapter.setItems(new Items(list));
                }
                // Example: next is "" on the last page, so load-more turns off. Any non-empty
                // cursor keeps it on.
                adapter.setLoadMoreEnabled(!TextUtils.isEmpty(recordList.getNext()));
            }

            @Override
            public void onError(Throwable throwable) {
                showError();
            }
        });
    }

    private void loadNextPage() {
        // No cursor exists before the first page succeeds, so the call is skipped.
        if (recordList != null) {
            PkApi.loadPkRecords(recordList.getNext(), new ResultCallback<PkRecordList>() {
                @Override
                public void onSuccess(int code, String msg, PkRecordList result) {
                    recordList = result;
                    List<PkRecordEntity> list = recordList.getList();
                    // An empty page adds nothing, but the cursor check below still runs.
                    if (!CollectionHelper.isEmpty(list)) {
                        adapter.addItems(new Items(list));
                    }
                    adapter.setLoadMoreEnabled(!TextUtils.isEmpty(recordList.getNext()));
                }

                @Override
                public void onError(Throwable throwable) {
                    // The cursor is unchanged after a failure, so enabling load-more allows a
                    // retry of the same page on the next scroll to the end.
                    adapter.setLoadMoreEnabled(true);
                }
            });
        }
    }

}
