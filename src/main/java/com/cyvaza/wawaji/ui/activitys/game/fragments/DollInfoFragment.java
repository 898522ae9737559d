/*
 * Lists the pictures of one doll under a header that carries its name, built once from the doll
 * entity in the fragment arguments, with no network request. A missing entity or an id of -1
 * switches to the empty state and gives the adapter no items and no header.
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

import me.drakeet.multitype.Items;

import unnamed.DollHeaderItem;
import unnamed.DollPictureAdapter;

public class DollInfoFragment extends BaseLayoutFragment {

    private DollPictureAdapter infoAdapter;
    private DollInfoEntity dollInfo;

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.doll_info_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoAdapter = new DollPictureAdapter(getContext());
        mRecyclerView.setAdapter(infoAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A null image list leaves this empty, so the adapter gets only the header item.
        Items items = new Items();
        dollInfo = (DollInfoEntity) getArguments().getSerializable("dollId");
        if (dollInfo != null && dollInfo.getDollId() != -1) {
            // The header is added apart from the item list, so setItems below does not carry the
            // name.
            infoAdapter.addHeaderItem(new DollHeaderItem(dollInfo.getName()));
            if (dollInfo.getImageList() != null) {
                items.addAll(dollInfo.getImageList());
            }
            infoAdapter.setItems(items);
        } else {
            showEmpty();
        }
    }

}
