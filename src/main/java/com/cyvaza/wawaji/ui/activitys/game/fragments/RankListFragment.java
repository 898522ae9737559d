/*
 * Shows one leaderboard (day, week or all-time, for catches or PK) together with a summary row for
 * one user. The "type" argument picks the board and the matching stat fields, and "uid" picks
 * whose summary row is shown. loadRankData fetches the user info and the first rank page together
 * and binds them once both arrive. loadNextPage then appends pages using the cursor in rankList,
 * and updateLoadMoreState keeps load-more on only while a next cursor exists. rankList,
 * rankAdapter and userInfo live on the fragment instance, so a recreated view rebinds them instead
 * of refetching.
 */
package com.cyvaza.wawaji.ui.activitys.game.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.core.bo.DollRankEntity;
import com.cyvaza.wawaji.core.bo.DollRankList;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;
import com.cyvaza.wawaji.ui.widget.RankAvatarImageView;

import java.util.List;

import me.drakeet.multitype.Items;

import rx.Observable;
import rx.functions.Func2;

import unnamed.CollectionHelper;
import unnamed.DollRankApi;
import unnamed.HttpApi2;
import unnamed.HttpSubscriber;
import unnamed.LoadMoreBinder;
import unnamed.Logger;
import unnamed.RankAdapter;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.UserInfoPrefs;

public class RankListFragment extends BaseLayoutFragment {

    private int uid;

    /**
     * Holds the last rank page received. It is null until the first load succeeds, and it tells
     * onViewCreated whether cached data exists when the view is rebuilt.
     */
    private DollRankList rankList;
    private String rankType;
    private RankAdapter rankAdapter;
    /**
     * User info from the last successful load. It is reapplied to the summary row when the view is
     * recreated.
     */
    private UserInfoEntity userInfo;

    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @BindView(R.id.empty_layout)
    View mEmptyLayout;

    @BindView(R.id.avatar)
    RankAvatarImageView avatar;

    @BindView(R.id.doll_catch_num_text)
    TextView catchNumText;

    @BindView(R.id.nickname)
    TextView nickname;

    @BindView(R.id.doll_rank_text)
    TextView rankText;

    @BindView(R.id.user_rank_layout)
    View userRankLayout;

    @Override
    protected boolean hasRoundedContainer() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_game_rank_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankType = getArguments().getString("type");
        uid = getArguments().getInt("uid");
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRankData();
            }
        });
        // The adapter is kept only when data has also loaded. Otherwise both fields are reset, so
        // the else branch below starts a fresh load.
        if (rankAdapter == null || rankList == null) {
            rankList = null;
            rankAdapter = new RankAdapter(rankType);
        }
        mRecyclerView.setAdapter(rankAdapter);
        rankAdapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        // Cached data path: restores the load-more state and the empty view without sending a
        // request.
        if (rankList != null) {
            rankAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(rankList.getNext()));
            if (rankAdapter.getItems().size() <= 0) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadRankData();
        }
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }
    }

    /**
     * Fills the summary row from the stat fields that match rankType. sortDayNum is the user's
     * position and user_catchNum is the count, or PK prize value, for that board; both stay 0 when
     * no type matches. Example: rankType "week" reads getSortWeekNum and getSortCrawlWeek, a
     * position of 3 is shown as rank 3 in gray, and 0 is shown as the unranked label in its own
     * color.
     */
    private void bindUserInfo(final UserInfoEntity userInfo) {
        nickname.setText(userInfo.getNickName());
        int sortDayNum = 0;
        int user_catchNum = 0;
        boolean isPK = false;
        UserInfoStatEntity stat = userInfo.getStat();
        if (stat != null) {
            // These strings must match the ones RankPagerAdapter put into the "type" argument, so
            // the two arrays are compared directly.
            if (TextUtils.equals(rankType, RankTypeFragment.RankPagerAdapter.DAY_TYPES[0])) {
                sortDayNum = stat.getSortDayNum();
                user_catchNum = stat.getSortCrawlDay();
            } else if (TextUtils.equals(rankType, RankTypeFragment.RankPagerAdapter.DAY_TYPES[1])) {
                sortDayNum = stat.getSortWeekNum();
                user_catchNum = stat.getSortCrawlWeek();
            } else if (TextUtils.equals(rankType, RankTypeFragment.RankPagerAdapter.DAY_TYPES[2])) {
                sortDayNum = stat.getSortNum();
                user_catchNum = stat.getSortCrawlNum();
            } else if (TextUtils.equals(rankType, RankTypeFragment.RankPagerAdapter.PK_TYPES[0])) {
                sortDayNum = stat.getSortPkDayNum();
                user_catchNum = stat.getSortPkCrawlDay();
                isPK = true;
            } else if (TextUtils.equals(rankType, RankTypeFragment.RankPagerAdapter.PK_TYPES[1])) {
                sortDayNum = stat.getSortPkWeekNum();
                user_catchNum = stat.getSortPkCrawlWeek();
                isPK = true;
            } else if (TextUtils.equals(rankType, RankTypeFragment.RankPagerAdapter.PK_TYPES[2])) {
                sortDayNum = stat.getSortPkNum();
                user_catchNum = stat.getSortPkCrawlNum();
                isPK = true;
            }
            // Positions start at 1. Zero or less means the user is not on this board.
            if (sortDayNum > 0) {
                rankText.setTextColor(getResources().getColor(R.color.gray_70));
                rankText.setText("第" + sortDayNum + "名");
            } else {
                rankText.setTextColor(getResources().getColor(R.color.unrank));
                rankText.setText("未上榜");
            }
            String catchText = "";
            if (isPK) {
                catchText = String.format("赢得奖品价值 <font color='#FF1C5D'>%d币</font>", user_catchNum);
            } else {
                catchText = String.format("抓中<font color='#FF1C5D'>%d</font>只", user_catchNum);
            }
            catchNumText.setText(Html.fromHtml(catchText));
        } else {
            String catchText = "";
            if (rankType.startsWith("pk")) {
                catchText = String.format("赢得游戏币 <font color='#FF1C5D'>%d</font>", 0);
            } else {
                catchText = String.format("抓中<font color='#FF1C5D'>%d</font>只", 0);
            }
            catchNumText.setText(Html.fromHtml(catchText));
            rankText.setTextColor(getResources().getColor(R.color.unrank));
            rankText.setText("未上榜");
        }
        // The avatar also receives the position, which is 0 when the user is unranked or has no
        // stats.
        avatar.loadAvatar(userInfo.getAvatar(), sortDayNum);
        // The userInfo parameter is final so the click listener can open that user's profile.
        userRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserInfoActivity.open(v.getContext(), userInfo.getUId());
            }
        });
    }

    /**
     * Zips the user-info request with the first rank page (empty cursor), so binding runs only
     * after both have responded. Under RxJava's zip, an error from either source ends the combined
     * stream with an error. The current user's own uid goes through fetchSelfInfo, and any other
     * uid goes through fetchUserInfo.
     */
    private void loadRankData() {
        Logger.log("rank type: " + rankType);
        showLoading();
        // Load the user's info and the first rank page together
        Observable<RankResultPair> pairObservable = Observable.zip(uid == UserInfoPrefs
                .getInstance().getUid() ? HttpApi2.fetchSelfInfo() : HttpApi2.fetchUserInfo(uid),
                DollRankApi.getDollRank(rankType, ""), new Func2<HttpResult<UserInfoEntity>, HttpResult<DollRankList>, RankResultPair>() {
                    @Override
                    public RankResultPair call(HttpResult<UserInfoEntity> userInfo, HttpResult<DollRankList> DollRankList) {
                        RankResultPair r = new RankResultPair(userInfo.getData(), DollRankList.getData());
                        return r;
                    }
                });
        pairObservable.compose(SchedulerTransformers.<RankResultPair>computeToMain()).subscribe(new HttpSubscriber<RankResultPair>() {
            @Override
            public void onFailure(HttpRequestException e) {
                showError();
            }

            @Override
            public void onSuccess(RankResultPair rankResultPair) {
                // Binds the summary row, then replaces the adapter items and shows the empty
                // layout when the page has no entries.
                showContent();
                rankList = rankResultPair.rankList;
                userInfo = rankResultPair.userInfo;
                bindUserInfo(userInfo);
                List<DollRankEntity> list = rankList.getList();
                Items items = new Items();
                // A null list still yields an empty item set, so stale rows are cleared.
                if (list != null) {
                    items.addAll(list);
                }
                rankAdapter.setItems(items);
                if (CollectionHelper.isEmpty(list)) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                updateLoadMoreState();
            }
        });

    }

    /**
     * Appends the page for the current cursor. It does nothing before the first load has set
     * rankList.
     */
    private void loadNextPage() {
        if (rankList != null) {
            Logger.log("loadNextList type=%s, next=%s", rankType, rankList.getNext());
            DollRankApi.fetchDollRankPage(rankType, rankList.getNext(), new ResultCallback<DollRankList>() {
                @Override
                public void onSuccess(int code, String msg, DollRankList list) {
                    rankList = list;
                    List<DollRankEntity> list2 = rankList.getList();
                    if (!CollectionHelper.isEmpty(list2)) {
                        rankAdapter.addItems(new Items(list2));
                    }
                    updateLoadMoreState();
                }

                @Override
                public void onError(Throwable throwable) {
                    // rankList still holds the previous page after a failure, so this re-enables
                    // load-more with the same cursor for a retry.
                    updateLoadMoreState();
                }
            });
        }
    }

    /**
     * Requires a non-null rankList. Every caller runs only after rankList has been set.
     */
    private void updateLoadMoreState() {
        boolean hasNext = !TextUtils.isEmpty(rankList.getNext());
        rankAdapter.setLoadMoreEnabled(hasNext);
    }

    /**
     * Carries the two zipped responses, so onSuccess can bind them in one step.
     */
    static class RankResultPair {
        UserInfoEntity userInfo;
        DollRankList rankList;

        public RankResultPair(UserInfoEntity userInfo, DollRankList rankList) {
            this.userInfo = userInfo;
            this.rankList = rankList;
        }
    }

}
