/*
 * Shows the list of recent catches for one doll. onViewCreated installs an empty adapter, reads a
 * DollInfoEntity from the fragment arguments, and then either fetches the list through DollRankApi
 * or shows the empty state. A RefreshDollRecentListEvent delivered on the main thread runs the
 * same fetch again. The fetch callback replaces the adapter's items with the returned list, or
 * switches to the empty or error state.
 */
package com.cyvaza.wawaji.ui.activitys.game.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.DollInfoEntity;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;
import com.cyvaza.wawaji.core.events.RefreshDollRecentListEvent;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DollRankApi;
import unnamed.RecentCaughtDollAdapter;
import unnamed.ResultCallback;
import unnamed.CollectionHelper;

public class RecentCaughtListFragment extends BaseLayoutFragment {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    private RecentCaughtDollAdapter adapter;
    /**
     * Stays null until onViewCreated reads the arguments, so the event handler's null check keeps
     * an early refresh event from fetching.
     */
    private DollInfoEntity dollInfo;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_game_last_catch_list;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshDollRecentListEvent event){
       // Uses the same guard as onViewCreated: a dollId of -1 means there is no doll to query, so
       // the refresh is ignored.
       if(dollInfo != null && dollInfo.getDollId() != -1){
           loadRecentCaught();
       }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RecentCaughtDollAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Seeds the adapter with an empty list so that the size check in loadRecentCaught sees
        // zero on the first load.
        Items items = new Items();
        adapter.setItems(items);

        // The argument key "dollId" holds the whole serialized DollInfoEntity, not a bare id.
        // getArguments() must be non-null here.
        dollInfo = (DollInfoEntity) getArguments().getSerializable("dollId");
        if(dollInfo != null && dollInfo.getDollId() != -1){
            loadRecentCaught();
        }else{
            showEmpty();
        }

    }

    private void loadRecentCaught() {
        // The loading state appears only when nothing is listed yet, so a refresh leaves the rows
        // already shown visible while the request runs.
        if(adapter.getItems().size() == 0){
            showLoading();
        }
        DollRankApi.fetchRecentCaught(dollInfo.getDollId(), new ResultCallback<ListEntity<RecentCaughtDollEntity>>() {
            @Override
            public void onSuccess(int code, String message, ListEntity<RecentCaughtDollEntity> data) {
                List<RecentCaughtDollEntity> list = data.getList();
                // A null or empty list switches to the empty state and leaves any earlier items in
                // the adapter untouched.
                if(CollectionHelper.isEmpty(list)){
                    showEmpty();
                }else{
                    showContent();
                    // Replaces the whole item list rather than appending, so repeated refreshes
                    // never duplicate rows.
                    Items items = new Items(list);
                    adapter.setItems(items);
                }
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        });
    }

}
