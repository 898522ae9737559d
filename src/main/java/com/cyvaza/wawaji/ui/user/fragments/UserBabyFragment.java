/*
 * Shows a user's PK baby list as a two-column grid that pages in from a cursor. onViewCreated
 * reads the uid from the arguments, wires the adapter and the retry and load-more listeners, and
 * then requests the first page. The first-page callback replaces the adapter items and picks the
 * empty, content or error state. The next-page callback appends items. Both callbacks store the
 * latest response in babyList, whose getNext() cursor and hasMore() flag drive the following page
 * request.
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
import com.cyvaza.wawaji.core.bo.pk.PkBabyEntity;
import com.cyvaza.wawaji.core.bo.pk.PkBabyListEntify;

import java.util.List;

import me.drakeet.multitype.Items;

import unnamed.ResultCallback;
import unnamed.PkApi;
import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.UserWawaListAdapter;

public class UserBabyFragment extends BaseLayoutFragment{

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    UserWawaListAdapter babyAdapter;
    int userId;
    /**
     * Latest page response, from either callback. It stays null until a page has loaded, and
     * loadMoreBabies checks for that before it reads the cursor.
     */
    PkBabyListEntify babyList;

    /**
     * The uid travels in the fragment arguments under the key "uid", so onViewCreated can read it
     * back after the fragment is recreated.
     */
    public static UserBabyFragment newInstance(int uid) {
        UserBabyFragment fragment = new UserBabyFragment();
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
        // This reads the arguments that newInstance set. A fragment built without them would fail
        // here.
        userId = getArguments().getInt("uid");
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBabies();
            }
        });

        babyAdapter = new UserWawaListAdapter();
        // Two columns, so each row of the grid holds two babies.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(babyAdapter);

        babyAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreBabies();
            }
        });

        // The first load runs only after the load-more listener is attached, so the adapter is
        // ready when the reply arrives.
        refreshBabies();
    }

    private void setLoadMoreEnabled(boolean flag) {
        babyAdapter.setLoadMoreEnabled(flag);
    }

    private void refreshBabies() {
        showLoading();
        // An empty cursor asks for the first page, which createFirstPageCallback then uses to
        // replace the list.
        PkApi.loadPkBabies(userId, "", createFirstPageCallback());
    }

    @NonNull
    private ResultCallback<PkBabyListEntify> createFirstPageCallback() {
        return new ResultCallback<PkBabyListEntify>() {

            @Override
            public void onSuccess(int code, String message, PkBabyListEntify body) {
                babyList = body;

                List<PkBabyEntity> babies = body.getList();
                // An empty or null list clears any old items before the empty view is shown, so
                // rows from an earlier load do not stay.
                if (CollectionHelper.isEmpty(babies)) {
                    babyAdapter.setItems(new Items());
                    getMultiStateView().showEmptyView(R.drawable.ic_empty_wawa_icon, getString(R.string.user_no_catch_empty_tip));
                } else {
                    showContent();
                    babyAdapter.setItems(new Items(babies));
                }

                // The footer stays enabled only while the server reports more pages. With
                // hasMore() false, loadMoreBabies is no longer triggered.
                setLoadMoreEnabled(body.hasMore());
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        };
    }

    private void loadMoreBabies() {
        // Without a stored response there is no cursor to continue from, so load-more is switched
        // off instead of sending a request.
        if (babyList == null) {
            babyAdapter.setLoadMoreEnabled(false);

        } else {
            PkApi.loadPkBabies(userId, babyList.getNext(), createNextPageCallback());
        }
    }

    @NonNull
    private ResultCallback<PkBabyListEntify> createNextPageCallback() {
        return new ResultCallback<PkBabyListEntify>() {

            @Override
            public void onSuccess(int code, String message, PkBabyListEntify body) {
                // Replacing babyList moves the cursor forward, so the next load-more asks for the
                // page after this one.
                babyList = body;
                List<PkBabyEntity> babies = body.getList();
                if (!CollectionHelper.isEmpty(babies)) {
                    babyAdapter.addItems(new Items(babies));
                }
                setLoadMoreEnabled(body.hasMore());
            }

            @Override
            public void onError(Throwable e) {
                // A failed page keeps load-more enabled, so the same cursor can be retried.
                // babyList was not changed.
                babyAdapter.setLoadMoreEnabled(true);
            }
        };
    }
}
