/*
 * Shows a ranked list of catch entries for one doll that is passed in through the fragment
 * arguments. onViewCreated attaches an empty adapter to the recycler view. It then either fetches
 * the ranks for the doll's id or shows the empty state when there is no usable doll. On success,
 * the callback replaces the adapter's items with the sorted result, or shows the empty state when
 * the server list is empty; an error shows the error state.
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
import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.core.bo.ListEntity;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;

import unnamed.CollectionHelper;
import unnamed.DollRankAdapter;
import unnamed.DollRankApi;
import unnamed.ResultCallback;

public class CaughtRankListFragment extends BaseLayoutFragment {

    private DollRankAdapter rankAdapter;
    private DollInfoEntity dollInfo;

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_game_last_catch_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankAdapter = new DollRankAdapter(getContext());
        mRecyclerView.setAdapter(rankAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Items items = new Items();
        // Starting with an empty item list means loadRankList sees size zero and shows the loading
        // state on the first fetch.
        rankAdapter.setItems(items);
        // The "dollId" argument carries the whole doll entity, not just an id. A null entity or an
        // id of -1 means there is nothing to load.
        dollInfo = (DollInfoEntity) getArguments().getSerializable("dollId");
        if (dollInfo != null && dollInfo.getDollId() != -1) {
            loadRankList();
        } else {
            showEmpty();
        }
    }

    private void loadRankList() {
        // The loading state is shown only while nothing is listed, so a later reload keeps the
        // current rows on screen.
        if (rankAdapter.getItems().size() == 0) {
            showLoading();
        }
        DollRankApi.fetchDollRanks(dollInfo.getDollId(), new ResultCallback<ListEntity<DollRankEntity>>() {
            @Override
            public void onSuccess(int code, String msg, ListEntity<DollRankEntity> result) {
                List<DollRankEntity> list = result.getList();
                if (CollectionHelper.isEmpty(list)) {
                    showEmpty();
                } else {
                    showContent();
                    // Sorts in place by DollRankEntity's natural ordering before the list is
                    // wrapped as adapter items.
                    Collections.sort(list);
                    Items items = new Items(list);
                    rankAdapter.setItems(items);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                showError();
            }
        });
    }
}
