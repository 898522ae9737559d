/*
 * Shows a user's caught dolls as a two-column grid that pages in from a cursor. Which request is
 * sent depends on whether the uid in the arguments matches the signed-in uid from UserInfoPrefs.
 * loadUserWawaList is used for another user, and loadWawaList is used when the uid is the
 * signed-in user's. The first-page callback replaces the adapter items and chooses the empty or
 * content state. The next-page callback appends items. Both callbacks keep the latest response in
 * wawaList, whose getNext() cursor and hasMore() flag drive the next request.
 */
package com.cyvaza.wawaji.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;

import java.util.List;

import me.drakeet.multitype.Items;

import unnamed.ResultCallback;
import unnamed.HttpApi2;
import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.UserInfoPrefs;
import unnamed.UserWawaListAdapter;

public class UserDollFragment extends BaseLayoutFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    UserWawaListAdapter dollAdapter;
    int userId;
    /**
     * Latest page response, shared by both callbacks. It is null until a page arrives, and
     * loadMoreDolls guards against that.
     */
    WawaListEntity wawaList;

    /**
     * The uid is stored under "uid" in the arguments, so it survives fragment recreation and is
     * read back in onViewCreated.
     */
    public static UserDollFragment newInstance(int uid) {
        UserDollFragment fragment = new UserDollFragment();
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_doll;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = getArguments().getInt("uid");
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDolls();
            }
        });

        dollAdapter = new UserWawaListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(dollAdapter);

        dollAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreDolls();
            }
        });

        // This starts the first load after the adapter and listeners exist. The reply fills
        // dollAdapter, so the adapter must be set up first.
        refreshDolls();
    }

    private void setLoadMoreEnabled(boolean flag) {
        dollAdapter.setLoadMoreEnabled(flag);
    }

    private void refreshDolls() {
        showLoading();
        // the signed-in user's own list uses a separate request
        if (userId != UserInfoPrefs.getInstance().getUid()) {
            HttpApi2.loadUserWawaList(userId, "", createFirstPageCallback());

        } else {
            // This request takes only a cursor and no uid, so the signed-in user is identified by
            // the request itself and not by userId.
            HttpApi2.loadWawaList("", createFirstPageCallback());
        }
    }

    @NonNull
    private ResultCallback<WawaListEntity> createFirstPageCallback() {
        return new ResultCallback<WawaListEntity>() {

            @Override
            public void onSuccess(int code, String message, WawaListEntity body) {
                wawaList = body;

                List<WawaEntity> dolls = body.getList();
                // On an empty first page, the old items are cleared and the empty tip is shown.
                // For example, after a retry, rows from a previous load do not stay visible.
                if (CollectionHelper.isEmpty(dolls)) {
                    dollAdapter.setItems(new Items());
                    getMultiStateView().showEmptyView(R.drawable.ic_empty_wawa_icon, getString(R.string.user_no_catch_empty_tip));
                } else {
                    showContent();
                    dollAdapter.setItems(new Items(dolls));
                }

                // hasMore() alone decides whether the footer can trigger loadMoreDolls again.
                setLoadMoreEnabled(body.hasMore());
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        };
    }

    private void loadMoreDolls() {
        // No stored response means no cursor, so paging is switched off instead of requesting from
        // an unknown position.
        if (wawaList == null) {
            dollAdapter.setLoadMoreEnabled(false);

        } else {
            // The same uid comparison as in refreshDolls picks the request, so later pages come
            // from the same list as the first page.
            if (userId != UserInfoPrefs.getInstance().getUid()) {
                HttpApi2.loadUserWawaList(userId, wawaList.getNext(), createNextPageCallback());

            } else {
                HttpApi2.loadWawaList(wawaList.getNext(), createNextPageCallback());
            }
        }
    }

    @NonNull
    private ResultCallback<WawaListEntity> createNextPageCallback() {
        return new ResultCallback<WawaListEntity>() {

            @Override
            public void onSuccess(int code, String message, WawaListEntity body) {
                // Storing the new response moves the cursor forward for the next load-more.
                wawaList = body;
                List<WawaEntity> dolls = body.getList();
                if (!CollectionHelper.isEmpty(dolls)) {
                    dollAdapter.addItems(new Items(dolls));
                }
                setLoadMoreEnabled(body.hasMore());
            }

            @Override
            public void onError(Throwable e) {
                // After a failed page, wawaList still holds the previous cursor, so re-enabling
                // load-more lets the same page be requested again.
                dollAdapter.setLoadMoreEnabled(true);
            }
        };
    }
}
