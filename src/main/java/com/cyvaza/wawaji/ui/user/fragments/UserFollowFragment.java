/*
 * Lists the users the signed-in user follows, from HttpApi2.loadFollowList, paging with the
 * nextCursor string, where an empty next cursor ends paging. Each row's button follows or
 * unfollows through UserRelationService and, after a 500 ms delay and the button's revert
 * animation, updates the row and posts a FollowUserEvent of type 2. When a FollowUserEvent of type
 * 1 or 3 is delivered, the matching row is updated in place by user id, or the user is appended to
 * the list when the event marks them as followed. The first page is requested before the adapter
 * is built, so the reply handler relies on followAdapter being set by the time the reply arrives.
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
import com.cyvaza.wawaji.ui.user.adapters.UserFollowViewBinder;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ResultCallback;
import unnamed.UserRelationService;
import unnamed.HttpApi2;
import unnamed.EventBusHelper;
import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.FollowListAdapter;
import unnamed.Logger;

public class UserFollowFragment extends BaseLayoutFragment {

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclewView;
    /**
     * Cursor for the next loadMoreFollows request. It is set from each reply that has a body.
     */
    private String nextCursor;
    private FollowListAdapter followAdapter;
    /**
     * Delayed row updates are posted to the main looper, so they touch views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void loadFollowList(String nextCursor) {
        Logger.info("获取我的关注列表成功");

        HttpApi2.loadFollowList(nextCursor, new ResultCallback<UserFollowEntity>() {
            @Override
            public void onSuccess(int code, String message, UserFollowEntity body) {
                // A null or empty first page shows the empty state, and the adapter's existing
                // items and cursor stay as they were.
                if (body == null || CollectionHelper.isEmpty(body.getList())) {
                    Logger.info("我的关注列表为空");
                    showEmpty();
                } else {

                    UserFollowFragment.this.nextCursor = body.getNext();
                    showContent();
                    Items followInfos = new Items(body.getList());
                    followAdapter.setItems(followInfos);
                    Logger.info("添加尾部了");
                    // A non-empty next cursor keeps load-more enabled. An empty one, for example
                    // "", stops paging after this page.
                    followAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(body.getNext()));
                }
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }
        });
    }

    /**
     * This redraws every row, because the click handlers change the row objects directly and not
     * through the adapter.
     */
    private void refreshAdapter() {
        followAdapter.notifyDataSetChanged();
    }

    /**
     * This appends the page after nextCursor. Unlike UserFansFragment, it relies on addItems alone
     * and does not redraw the whole list.
     */
    private void loadMoreFollows() {
        HttpApi2.loadFollowList(nextCursor, new ResultCallback<UserFollowEntity>() {

            @Override
            public void onSuccess(int code, String message, UserFollowEntity body) {
                // A reply without a body means there is no cursor to follow, so paging is switched
                // off.
                if (body == null) {
                    followAdapter.setLoadMoreEnabled(false);
                    return;
                }
                nextCursor = body.getNext();
                if (!CollectionHelper.isEmpty(body.getList())) {
                    Items fansInfos = new Items(body.getList());
                    followAdapter.addItems(fansInfos);
                }
                followAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(body.getNext()));

            }

            @Override
            public void onError(Throwable e) {
                // A failed page stops paging and shows the error state. Retrying from there
                // reloads from the first page.
                followAdapter.setLoadMoreEnabled(false);
                showError();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // This uses the same layout as UserFansFragment.
        return R.layout.content_user_fans;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowUserEvent event) {
        // Type 1 comes from UserFansFragment after a follow change, so this list mirrors changes
        // made on the fans screen.
        if (event.getType() == 1 || event.getType() == 3) {
            Logger.info("动态添加数据成功,在添加之前首先要remove掉");
            Items items = followAdapter.getItems();
            int position = -1;
            // This is a linear search for the first row whose user id matches the event's user.
            // position stays -1 if there is no match.
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                if (object instanceof UserFollowEntity.DataBean && ((UserFollowEntity.DataBean) object).getUserInfo().getUId() == event.getBean().getUserInfo().getUId()) {
                    position = i;
                    break;
                }
            }
            Logger.info("position=" + position);
            if (position != -1) {
                Logger.info("原来已经存在了");

                Items items1 = followAdapter.getItems();
                // The existing row object is kept. Only its isTwo and userInfo are copied from the
                // event, and the row is redrawn with a payload, not the whole list.
                UserFollowEntity.DataBean dataBean = (UserFollowEntity.DataBean) items1.get(position);
                dataBean.setIsTwo(event.getBean().getIsTwo());
                dataBean.setUserInfo(event.getBean().getUserInfo());
                items1.set(position,dataBean);
                followAdapter.notifyItemChanged(position,"abc");
            } else if (event.getBean().getUserInfo().getIsFollow() == 1) {
                Logger.info("原来不存在");
                // A followed user not yet in the list is appended to the end, shown also when the
                // list was empty.
                followAdapter.addItem(event.getBean());
                showContent();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading state stays until the first reply picks the empty, content or error state.
        showLoading();
        loadFollowList(nextCursor);
        followAdapter = new FollowListAdapter(getActivity(), new UserFollowViewBinder.FollowFellowListener() {
            @Override
            public void onFellowClick(final CircularProgressButton button, @NonNull UserFollowViewBinder.ViewHolder holder, @NonNull final UserFollowEntity.DataBean dataBean, boolean isFollow) {
                button.revertAnimation();
                button.startAnimation();
                // If isFollow is false the row's user is unfollowed, with an accent-coloured
                // spinner. If it is true the user is followed, with a white spinner.
                if (!isFollow) {
                    button.setSpinningBarColor(getResources().getColor(R.color.colorAccent));
                    UserRelationService.fetchUnfollowRelation(dataBean.getUserInfo().getUId(), new ResultCallback<UserRelationEntity>() {
                        @Override
                        public void onSuccess(int code, String message, final UserRelationEntity body) {
                            // A 500 ms delay followed by the revert animation means the row's data
                            // changes only after the button has stopped spinning.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.revertAnimation(new OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            if (body != null) {
                                                dataBean.getUserInfo().setIsFollow(body.getIsFollow());
                                                dataBean.getUserInfo().setIsFans(body.getIsFans());
                                                // Any unfollow clears isTwo, whatever flags the
                                                // reply carries. The row stays in the list, showing
                                                // the new state.
                                                dataBean.setIsTwo(0);
                                            } else {
                                                // A reply without a body is taken as a successful
                                                // unfollow, and only isFollow is updated.
                                                dataBean.getUserInfo().setIsFollow(0);
                                            }
                                            refreshAdapter();
                                            // Type 2 makes UserFansFragment reload its list from
                                            // the first page.
                                            EventBusHelper.post(new FollowUserEvent(dataBean, 2));

                                        }
                                    });
                                }
                            }, 500);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the button stops spinning, and the row data is unchanged.
                            button.revertAnimation();
                        }
                    });
                } else {
                    button.setSpinningBarColor(getResources().getColor(R.color.white));

                    UserRelationService.fetchFollowRelation(dataBean.getUserInfo().getUId(), new ResultCallback<UserRelationEntity>() {
                        @Override
                        public void onSuccess(int code, String message, final UserRelationEntity body) {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.revertAnimation(new OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            if (body != null) {
                                                dataBean.getUserInfo().setIsFollow(body.getIsFollow());
                                                dataBean.getUserInfo().setIsFans(body.getIsFans());
                                                // isTwo becomes 1 only when both returned flags are
                                                // 1. Otherwise it keeps whatever it held before.
                                                if (body.getIsFollow() == 1 && body.getIsFans() == 1) {
                                                    dataBean.setIsTwo(1);
                                                }
                                            } else {
                                                // A reply without a body is taken as a successful
                                                // follow. isFans is left as it was.
                                                dataBean.getUserInfo().setIsFollow(1);
                                            }
                                            refreshAdapter();
                                            EventBusHelper.post(new FollowUserEvent(dataBean, 2));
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
        // The adapter is attached after loadFollowList was called, so it has to be in place before
        // that request's reply is handled.
        mRecyclewView.setAdapter(followAdapter);
        followAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFollows();
            }
        });
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (followAdapter.getItems().size() == 0) {
                    showLoading();
                }
                // The retry reloads from the first page, as the load replaces the whole list.
                loadFollowList("");
            }
        });

    }


}
