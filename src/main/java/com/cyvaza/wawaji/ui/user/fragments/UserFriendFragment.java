/*
 * Shows the user's friends as a paged list and lets the user send game tickets to a friend from
 * each row. loadFriends fetches a page and replaces the adapter items. loadMoreFriends appends the
 * page named by nextCursor, and each successful response overwrites that cursor. Load-more stays
 * on only while the server returns a non-empty next. Follow and ticket events clear the cursor and
 * reload from the start. A row's button spins while the ticket request runs; once it stops, the
 * row's give/back flags are updated and the list is redrawn.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.TicketEntity;
import com.cyvaza.wawaji.core.bo.UserFollowEntity;
import com.cyvaza.wawaji.core.events.FollowUserEvent;
import com.cyvaza.wawaji.core.events.SendTicketEvent;
import com.cyvaza.wawaji.ui.user.adapters.UserFriendViewBinder;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPrefs;
import unnamed.CollectionHelper;
import unnamed.FriendListAdapter;
import unnamed.HttpApi2;
import unnamed.LoadMoreBinder;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.ToastUtil;

public class UserFriendFragment extends BaseLayoutFragment  {

    /** 返回值 下一次的cursor, 返回的next不为空时，表示后续有数据，并且以next为下一次请求的cursor */
    private String nextCursor;

    @BindView(R.id.recycler_view)
    CustomRecyclerView  mRecyclewView;

    private FriendListAdapter friendAdapter;

    /**
     * Read and reset in the ticket error path, where its ticket flag decides between a dialog and
     * a toast.
     */
    private AppPrefs  accountManager;

    /**
     * Bound to the main looper; used to delay the button revert after a successful ticket request.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_user_fans;
    }



    private void loadFriends(String cursor) {

        Logger.log("获取我的朋友列表成功");
        HttpApi2.loadFriendList(cursor, new ResultCallback<UserFollowEntity>() {
            @Override
            public void onSuccess(int code, String message, UserFollowEntity entity) {

                // A null response or an empty list shows the empty view and returns, leaving both
                // nextCursor and the adapter items unchanged.
                if (entity == null || (entity != null && CollectionHelper.isEmpty(entity.getList()))) {
                    Logger.log("我的朋友列表为空");
                    showEmpty();
                    return;
                }
                // Kept for loadMoreFriends; an empty next means this page was
                // the last.
                nextCursor = entity.getNext();

                showContent();
                Items items = new Items(entity.getList());
                // setItems replaces the whole list, so this path serves the first page and full
                // reloads; later pages go through loadMoreFriends.
                friendAdapter.setItems(items);
                Logger.log("添加尾部了");
                // Example: a next of "" or null turns load-more off. Any other value keeps it on,
                // and the next load-more callback passes that value to loadMoreFriends.
                friendAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(entity.getNext()));
            }

            @Override
            public void onError(Throwable error) {
                showError();
            }
        });
    }

    private void loadMoreFriends() {

        HttpApi2.loadFriendList(nextCursor, new ResultCallback<UserFollowEntity>() {
            @Override
            public void onSuccess(int code, String message, UserFollowEntity entity) {

                // A null body turns load-more off without changing nextCursor, so no further pages
                // are requested until a full reload.
                if (entity == null) {
                    friendAdapter.setLoadMoreEnabled(false);
                    return;
                }
                // The cursor advances even when the page has no items; whether load-more stays on
                // then depends only on next.
                nextCursor = entity.getNext();
                if (!CollectionHelper.isEmpty(entity.getList())) {
                    Items items = new Items(entity.getList());
                    friendAdapter.addItems(items);
                }
                friendAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(entity.getNext()));
            }

            @Override
            public void onError(Throwable error) {
                // A failed page disables load-more and shows the error view, whose retry reloads
                // from the first page.
                friendAdapter.setLoadMoreEnabled(false);
                showError();
            }
        });
    }

    /**
     * Both events make the shown list stale, so the cursor is cleared and the first page is
     * requested again, replacing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowUserEvent event) {
        Logger.log("动态数据变化，重新获取数据即可");
        nextCursor = "";
        loadFriends(nextCursor);
    }

    /**
     * Same full reload as for FollowUserEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendTicketEvent event) {
        Logger.log("动态数据变化，重新获取数据即可");
        nextCursor = "";
        loadFriends(nextCursor);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view stays until the first response swaps it for the content, empty or error
        // view.
        showLoading();

        loadFriends(nextCursor);

        accountManager =  AppPrefs.getInstance();

        friendAdapter = new FriendListAdapter(getActivity(), new UserFriendViewBinder.FriendTicketListener() {

            @Override
            public void onFellowClick( final CircularProgressButton button, @NonNull final UserFriendViewBinder.ViewHolder holder, @NonNull final UserFollowEntity.DataBean data, final boolean isGive) {

                // Reverting first resets the button, so repeated taps restart the spinner from its
                // idle shape.
                button.revertAnimation();
                button.startAnimation();
                button.setSpinningBarColor(getResources().getColor(R.color.white));
                // Requests tickets for this friend by user id; the piece and money in the response
                // feed the toast below.
                HttpApi2.loadFriendTickets(data.getUserInfo().getUId(), new ResultCallback<TicketEntity>() {
                    @Override
                    public void onSuccess(int code, String message, final TicketEntity entity) {

                        // The revert starts 500 ms after the response. The row flags change only
                        // when that animation ends, so the list is redrawn after the button has
                        // stopped spinning.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                button.revertAnimation(new OnAnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        // isGive true sets give=1, back=0; false sets both to 1.
                                        // Either way the give flag ends at 1.
                                        if(isGive) {
                                            data.setIsGiveTicket(1);
                                            data.setIsBackTicket(0);
                                        } else {
                                            data.setIsGiveTicket(1);
                                            data.setIsBackTicket(1);
                                        }

                                        friendAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }, 500);

                        // The toast needs both counts above zero and an attached activity; e.g.
                        // piece 2, money 20 gives "已免费送出2张游戏券(20币)".
                        if (entity != null && entity.getPiece() > 0 && entity.getMoney() > 0 && getActivity() != null) {
                            ToastUtil.showToastReuse(getActivity().getApplicationContext(), String.format("已免费送出%d张游戏券(%d币)", entity.getPiece(), entity.getMoney()));
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        button.revertAnimation();
                        String message = error.getMessage();
                        // With the ticket flag set, the error message shows once in a dialog and
                        // the flag is cleared, so later errors fall back to a toast.
                        if (accountManager.isTicket()) {
                            new MaterialDialog.Builder(getActivity()).content(message).positiveText("好的").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                            //重置数据
                            accountManager.setTicket(false);
                        } else {
                            showToast(message);
                        }
                    }
                });

            }
        });
        mRecyclewView.setAdapter(friendAdapter);
        // The load-more callback calls loadMoreFriends, which reads nextCursor from the last
        // response.
        friendAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFriends();
            }
        });

        setErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading view replaces the error view only when the adapter holds no items.
                if (friendAdapter.getItems().size() == 0) {
                    showLoading();
                }
                // from the first page, as the load replaces the whole list
                loadFriends("");
            }
        });
    }
}
