/*
 * Lists the followers returned by HttpApi2.loadFansList, paging with a string cursor in
 * nextCursor, where an empty next cursor means there are no more pages. Each row's button sends a
 * follow or unfollow request through UserRelationService. The button spinner runs during the
 * request, and the row data is updated 500 ms later, once the button's revert animation ends.
 * After a successful change, the fragment posts a FollowUserEvent of type 1. When a
 * FollowUserEvent of type 2 or 3 is delivered, the list is reloaded from the first page. The error
 * and empty states both retry through refreshFans.
 */
package com.cyvaza.wawaji.ui.user.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.core.bo.UserRelationEntity;
import com.cyvaza.wawaji.core.events.FollowUserEvent;
import com.cyvaza.wawaji.ui.user.adapters.UserFansViewBinder;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultCallback;
import unnamed.UserRelationService;
import unnamed.HttpApi2;
import unnamed.EventBusHelper;
import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.FansListAdapter;
import unnamed.Logger;

public class UserFansFragment extends BaseLayoutFragment {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclewView;

    /**
     * Cursor for the next loadMoreFans request. An empty string means the first page. It is
     * updated only by a response that has a body, or by the event handler.
     */
    private String nextCursor = "";
    private FansListAdapter fansAdapter;
    /**
     * This handler is bound to the main looper, so the delayed button updates run on the UI thread
     * whatever thread the network callback used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This loads one page and replaces all adapter items with it. Callers pass an empty cursor for
     * the first page.
     */
    private void loadFansList(String nextCursor) {
        Logger.info("获取我的粉丝列表成功");
        HttpApi2.loadFansList(nextCursor, new ResultCallback<UserFollowEntity>() {
            @Override
            public void onSuccess(int code, String message, UserFollowEntity body) {
                // An empty or null reply shows the empty state. It leaves the adapter items and
                // nextCursor unchanged.
                if (body == null || CollectionHelper.isEmpty(body.getList())) {
                    Logger.info("我的粉丝列表为空");
                    showEmpty();
                } else {
                    UserFansFragment.this.nextCursor = body.getNext();
                    showContent();
                    Items fansInfos = new Items(body.getList());
                    fansAdapter.setItems(fansInfos);
                    Logger.info("添加尾部了");
                    // Load-more is enabled only if the server returned a non-empty next cursor.
                    // For example, a next cursor of "" disables the footer after this page.
                    fansAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(body.getNext()));
                }
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        });
    }

    private void refreshFans() {
        // The loading state is shown only when there are no rows yet. A refresh over existing rows
        // leaves them showing until the reply replaces them.
        if (fansAdapter.getItems().size()==0){
            showLoading();
        }
        // from the first page, as the load replaces the whole list
        loadFansList("");
    }

    private void refreshAdapter() {
        fansAdapter.notifyDataSetChanged();
    }


    /**
     * This appends the page after nextCursor. It is triggered by the adapter's load-more listener.
     */
    private void loadMoreFans() {
        HttpApi2.loadFansList(nextCursor, new ResultCallback<UserFollowEntity>() {

            @Override
            public void onSuccess(int code, String message, UserFollowEntity body) {
                // A reply without a body stops paging, because there is no next cursor to continue
                // from.
                if (body == null) {
                    fansAdapter.setLoadMoreEnabled(false);
                    return;
                }
                nextCursor = body.getNext();
                if (!CollectionHelper.isEmpty(body.getList())) {
                    Items fansInfos = new Items(body.getList());
                    fansAdapter.addItems(fansInfos);
                    // The whole list is redrawn after the items are appended.
                    refreshAdapter();
                }
                fansAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(body.getNext()));

            }

            @Override
            public void onError(Throwable e) {
                // A failed page disables load-more and switches to the error state. The error
                // click then reloads from the first page through refreshFans.
                fansAdapter.setLoadMoreEnabled(false);
                showError();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_user_fans;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowUserEvent event) {
        // Types 2 and 3 trigger a full reload. UserFollowFragment posts type 2 after its own
        // follow changes, so this list picks up the new relation. Type 1, which this fragment
        // posts, is ignored here.
        if (event.getType() == 2 || event.getType() == 3) {
            nextCursor = "";
            loadFansList(nextCursor);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty state is shown first, and loadFansList replaces it with content once a
        // non-empty page arrives.
        showEmpty();
        fansAdapter = new FansListAdapter(getActivity(), new UserFansViewBinder.FansFellowListener() {
            @Override
            public void onFellowClick(final CircularProgressButton button, @NonNull UserFansViewBinder.ViewHolder holder, @NonNull final UserFollowEntity.DataBean fansEntity, final boolean isFollow) {
                // The spinner is reset and then started again, so a repeated click starts the
                // animation from the beginning.
                button.revertAnimation();
                button.startAnimation();
                // If isFollow is true the row's user is followed, with a white spinner. If it is
                // false the user is unfollowed, with an accent-coloured spinner.
                if (isFollow) {
                    button.setSpinningBarColor(getResources().getColor(R.color.white));
                    UserRelationService.fetchFollowRelation(fansEntity.getUserInfo().getUId(), new ResultCallback<UserRelationEntity>() {
                        @Override
                        public void onSuccess(int code, String message, final UserRelationEntity body) {
                            // The row update waits 500 ms and then waits for the revert animation
                            // to end, so the button finishes animating before its data changes.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.revertAnimation(new OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            if (body != null) {
                                                fansEntity.getUserInfo().setIsFollow(body.getIsFollow());
                                                fansEntity.getUserInfo().setIsFans(body.getIsFans());
                                                // isTwo is set to 1 only when both flags in the
                                                // reply are 1. Otherwise it keeps its previous
                                                // value.
                                                if (body.getIsFollow() == 1 && body.getIsFans() == 1) {
                                                    fansEntity.setIsTwo(1);
                                                }
                                            } else {
                                                // When the reply has no body, the follow is assumed
                                                // to have worked, and only isFollow is set. isFans
                                                // is left unchanged.
                                                fansEntity.getUserInfo().setIsFollow(1);
                                            }
                                            refreshAdapter();
                                            // Type 1 tells UserFollowFragment to update this
                                            // user's row, or to add the user to its list.
                                            EventBusHelper.post(new FollowUserEvent(fansEntity, 1));
                                        }
                                    });
                                }
                            }, 500);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the button stops spinning, and the row data is left
                            // unchanged.
                            button.revertAnimation();
                        }
                    });


                } else {
                    button.setSpinningBarColor(getResources().getColor(R.color.colorAccent));
                    UserRelationService.fetchUnfollowRelation(fansEntity.getUserInfo().getUId(), new ResultCallback<UserRelationEntity>() {

                        @Override
                        public void onSuccess(int code, String message, final UserRelationEntity body) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.revertAnimation(new OnAnimationEndListener() {

                                        @Override
                                        public void onAnimationEnd() {
                                            if (body != null) {
                                                fansEntity.getUserInfo().setIsFollow(body.getIsFollow());
                                                fansEntity.getUserInfo().setIsFans(body.getIsFans());
                                                // After an unfollow, isTwo is cleared no matter what
                                                // the reply's flags are.
                                                fansEntity.setIsTwo(0);
                                            } else {
                                                // A reply without a body is treated as a successful
                                                // unfollow, and only isFollow is updated.
                                                fansEntity.getUserInfo().setIsFollow(0);
                                            }
                                            refreshAdapter();
                                            EventBusHelper.post(new FollowUserEvent(fansEntity, 1));

                                        }
                                    });
                                }
                            }, 500);
                        }

                        @Override
                        public void onError(Throwable e) {
                            button.revertAnimation();
                        }
                    });
                }
            }
        });
        mRecyclewView.setAdapter(fansAdapter);
        // The first page is requested with the current cursor, which is empty on a new fragment.
        loadFansList(nextCursor);
        fansAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFans();
            }
        });
        // The error and empty states both retry through refreshFans, which reloads from the first
        // page.
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFans();
            }
        });
        setEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFans();
            }
        });


    }


}
