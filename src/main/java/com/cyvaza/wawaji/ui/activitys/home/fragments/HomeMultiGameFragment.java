/*
 * Shows a pull-to-refresh, paged list of PK entries under optional announcement and banner
 * headers, and keeps each entry's start time and sign-up count current by polling. On view
 * creation the adapter is built, any stored announcements become a header, and refreshData fetches
 * banners and the first PK page together. loadMore appends further pages using the cursor held in
 * pkInfoList. Each successful refresh and each resume starts updatePkStatus, and every poll
 * reschedules itself on the shared handler ten seconds later. Event bus handlers swap the
 * announcement header, redraw when a countdown ends and trigger a refresh from a tab click.
 */
package com.cyvaza.wawaji.ui.activitys.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.common.widget.CustomSwipeRefreshLayout;
import com.cyvaza.wawaji.core.bo.AnnouncementList;
import com.cyvaza.wawaji.core.bo.HomeMultiGamePageData;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoList;
import com.cyvaza.wawaji.core.bo.pk.SimplePkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.SimplePkInfoList;
import com.cyvaza.wawaji.core.events.AnnouncementUpdateEvent;
import com.cyvaza.wawaji.core.events.CountDownFinishEvent;
import com.cyvaza.wawaji.core.events.SwitchHomeTabClickEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.game.PkRankActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnnouncementRepository;
import unnamed.HttpApi;
import unnamed.ResultCallback;
import unnamed.PkApi;
import unnamed.LoadMoreBinder;
import unnamed.CollectionHelper;
import unnamed.HttpSubscriber;
import unnamed.SchedulerTransformers;
import unnamed.StatEventLogger;
import unnamed.PkListAdapter;
import rx.Observable;
import rx.functions.Func2;

/**
 * Acts as its own swipe-refresh listener, so a pull gesture, the error view click and the tab
 * click all run the same refreshData.
 */
public class HomeMultiGameFragment extends BaseLayoutFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh_layout)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;


    /**
     * The adapter's items are scanned with instanceof checks below, so they may hold objects other
     * than PkInfoEntity; an empty item list decides between the loading or error view and a toast.
     */
    private PkListAdapter adapter;

    private AnnouncementItem announcementItem;
    /**
     * Kept so the previous banner header can be removed when a new one arrives or a refresh
     * returns none.
     */
    private BannerList bannerList;
    /**
     * The last PK page received; its getNext() is the cursor for loadMore, and its emptiness
     * switches paging off.
     */
    private PkInfoList pkInfoList;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * fragment; both runnables posted here are removed in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Delayed refresh posted only by the tab-click handler, 500 ms after the scroll starts.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshData();
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_multi_game;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle("PK");
        setupTitleBar();
        setupViews();
    }

    /**
     * 轮询PK状态时间间隔
     */
    private static final long PK_STATUS_UPDATE_GAP = 10000L;
    /**
     * Every firing either polls or reschedules, and every poll path reschedules too, so the
     * ten-second cycle continues until onDestroy removes the callback.
     */
    private Runnable pkStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                updatePkStatus();
            } else {
                //在后台，延一会儿再刷新
                scheduleStatusUpdate();
            }
        }
    };

    /**
     * A missing list object counts as empty just like an empty inner list.
     */
    private boolean isBannerListEmpty(BannerList bannerList) {
        return bannerList == null || CollectionHelper.isEmpty(bannerList.getList());
    }

    private boolean isPkInfoListEmpty(PkInfoList pkInfoList) {
        return pkInfoList == null || CollectionHelper.isEmpty(pkInfoList.getList());
    }

    /**
     * The previous banner header is removed before the new one is added, so repeated refreshes do
     * not stack banners.
     */
    private void setBannerList(BannerList bannerList) {
        if (this.bannerList != null) {
            //移除历史头部
            adapter.removeHeaderItem(this.bannerList);
        }

        //添加新头部
        this.bannerList = bannerList;
        adapter.addHeaderItem(bannerList);
    }

    /**
     * The adapter must exist before the announcement header is added and before refreshData runs,
     * because refreshData reads adapter.getItems().
     */
    private void setupViews() {
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        //设置刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //初始化adapter
        adapter = new PkListAdapter(getActivity());

        //获取消息中心公告
        AnnouncementList announcements = AnnouncementRepository.getAnnouncements();
        // Stored announcements become the first header before any network data arrives; the
        // AnnouncementUpdateEvent handler replaces this header later.
        if (announcements != null) {
            //消息中心插入到头部
            announcementItem = new AnnouncementItem(announcements);
            adapter.addHeaderItem(announcementItem);
        }

        mRecyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new LoadMoreBinder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        //刷新数据
        refreshData();
    }

    private void setupTitleBar() {
        //设置排行榜
        getToolbar().setRightIcon(R.drawable.ic_title_menu_rank_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PkRankActivity.start(getActivity());
                StatEventLogger.logStatEvent(getActivity(), "rank");
            }
        });
        getToolbar().setLeftIcon(R.drawable.ic_back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * With no page held there is no cursor to continue from, so paging is switched off instead of
     * requesting.
     */
    private void loadMore() {
        if (isPkInfoListEmpty(pkInfoList)) {
            adapter.setLoadMoreEnabled(false);
        } else {
            PkApi.loadPkListPage(pkInfoList.getNext())
                    .compose(SchedulerTransformers.<HttpResult<PkInfoList>>computeToMain())
                    .subscribe(new HttpSubscriber<HttpResult<PkInfoList>>() {
                        @Override
                        public void onSuccess(HttpResult<PkInfoList> result) {
                            PkInfoList newPageList = result.getData();
                            // An empty page ends paging; otherwise paging stays on only while the
                            // new page reports more.
                            if (!isPkInfoListEmpty(newPageList)) {
                                adapter.addItems(new Items(result.getData().getList()));
                                pkInfoList = newPageList;
                                adapter.setLoadMoreEnabled(pkInfoList.hasMore());
                            } else {
                                adapter.setLoadMoreEnabled(false);
                            }
                            // pkInfoList is replaced even by an empty or null page, so the next
                            // loadMore finds it empty and disables paging rather than requesting
                            // again.
                            pkInfoList = newPageList;
                        }

                        @Override
                        public void onFailure(HttpRequestException e) {
                            // Paging stays enabled on failure while the last held page reports
                            // more, so scrolling to the end retries the same page; with nothing
                            // held the state is left unchanged.
                            if (pkInfoList != null) {
                                adapter.setLoadMoreEnabled(pkInfoList.hasMore());
                            }
                        }
                    });
        }
    }

    /**
     * Combines the banner and first PK page requests with zip, so the view updates once with both
     * results, and a failure of either request sends the whole refresh to onFailure.
     */
    private void refreshData() {
        //检测是否已有数据，如果没有，显示加载中状态
        if (adapter.getItems().size() == 0) {
            showLoading();
        }

        Observable.zip(HttpApi.getBanners(true), PkApi.loadPkList(),
                new Func2<HttpResult<BannerList>, HttpResult<PkInfoList>, HomeMultiGamePageData>() {
                    @Override
                    public HomeMultiGamePageData call(HttpResult<BannerList> bannerListHttpResult, HttpResult<PkInfoList> pkListHttpResult) {
                        return new HomeMultiGamePageData(bannerListHttpResult.getData(), pkListHttpResult.getData());
                    }
                }).compose(SchedulerTransformers.<HomeMultiGamePageData>computeToMain()).subscribe(new HttpSubscriber<HomeMultiGamePageData>() {
            @Override
            public void onSuccess(HomeMultiGamePageData homeMultiGamePageData) {
                mSwipeRefreshLayout.setRefreshing(false);
                showContent();
                // For example, no banners and no entries gives the empty message; banners with no
                // entries gives the banner header, an empty entry list and paging off.
                if (isBannerListEmpty(homeMultiGamePageData.bannerList)
                        && isPkInfoListEmpty(homeMultiGamePageData.pkInfoList)) {
                    //当banner和列表都为空的时候，显示空页面
                    showEmptyMessage("你所在的星域信号太弱了");
                } else {
                    if (!isBannerListEmpty(homeMultiGamePageData.bannerList)) {
                        //banner显示到头部
                        setBannerList(homeMultiGamePageData.bannerList);
                    }
                    if (!isPkInfoListEmpty(homeMultiGamePageData.pkInfoList)) {
                        adapter.setItems(new Items(homeMultiGamePageData.pkInfoList.getList()));
                        adapter.setLoadMoreEnabled(homeMultiGamePageData.pkInfoList.hasMore());
                    } else {
                        adapter.setItems(new Items());
                        adapter.setLoadMoreEnabled(false);
                    }
                }
                // Must run before bannerList is overwritten below: a refresh with no banners
                // removes the header left by the previous refresh.
                if (isBannerListEmpty(homeMultiGamePageData.bannerList) && !isBannerListEmpty(bannerList)) {
                    //移除历史头部
                    adapter.removeHeaderItem(bannerList);
                }
                // Both fields take the new values even when null or empty, so loadMore and the
                // next refresh compare against what this refresh returned.
                bannerList = homeMultiGamePageData.bannerList;
                pkInfoList = homeMultiGamePageData.pkInfoList;
                //安排状态更新
                scheduleStatusUpdate();
            }

            @Override
            public void onFailure(HttpRequestException e) {
                // The swipe spinner is stopped on both outcomes, since a pull or tab click may
                // have started it.
                mSwipeRefreshLayout.setRefreshing(false);
                //检测是否已有数据，如果有，显示toast
                if (adapter.getItems().size() == 0) {
                    showError();
                } else {
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 安排状态更新
     */
    private void scheduleStatusUpdate() {
        // Removing first keeps at most one pending poll, because onResume, refreshData and every
        // poll outcome all call this.
        handler.removeCallbacks(pkStatusRunnable);
        handler.postDelayed(pkStatusRunnable, PK_STATUS_UPDATE_GAP);
    }

    /**
     * 更新PK状态，定时器重复执行
     */
    private void updatePkStatus() {
        // With no entries the request is skipped but the next poll is still scheduled, so polling
        // picks up entries once a refresh loads them.
        List<Integer> pkIdList = collectPkIds();
        //获取pk状态
        if (!CollectionHelper.isEmpty(pkIdList)) {
            PkApi.loadSimplePkInfo(pkIdList, new ResultCallback<SimplePkInfoList>() {
                @Override
                public void onSuccess(int code, String msg, SimplePkInfoList result) {
                    List<SimplePkInfoEntity> simplePkInfoList = result.getList();
                    if (!CollectionHelper.isEmpty(simplePkInfoList)) {
                        HashMap<Integer, SimplePkInfoEntity> pkInfoEntityHashMap = new HashMap<>();
                        for (SimplePkInfoEntity pkInfoEntity : simplePkInfoList) {
                            // Keyed by race id so each adapter entry finds its update in one
                            // lookup; if the reply repeats an id, the later entry wins.
                            pkInfoEntityHashMap.put(pkInfoEntity.getRacId(), pkInfoEntity);
                        }
                        //更新并通知界面
                        if (adapter != null) {
                            // The entity objects in the adapter are updated in place. A single
                            // notifyDataSetChanged then redraws them all.
                            for (Object obj : adapter.getItems()) {
                                // Only the start time and sign-up count are copied; entries
                                // missing from the reply keep their old values.
                                if (obj instanceof PkInfoEntity) {
                                    PkInfoEntity pkInfoEntity = (PkInfoEntity) obj;
                                    SimplePkInfoEntity simplePkInfoEntity = pkInfoEntityHashMap.get(pkInfoEntity.getRacId());
                                    if (simplePkInfoEntity != null) {
                                        pkInfoEntity.setStartTime(simplePkInfoEntity.getStartTime());
                                        pkInfoEntity.setSignUpNum(simplePkInfoEntity.getSignUpNum());
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    //安排状态更新
                    scheduleStatusUpdate();
                }

                // A failed poll still reschedules, so an error only skips one cycle.
                @Override
                public void onError(Throwable e) {
                    //安排状态更新
                    scheduleStatusUpdate();
                }
            });
        } else {
            //安排状态更新
            scheduleStatusUpdate();
        }
    }

    /**
     * 获取pk id集合
     *
     * @return pk id集合
     */
    private List<Integer> collectPkIds() {
        // Returns an empty list when the adapter is null or holds no PkInfoEntity; other item
        // types are skipped.
        List<Integer> pkIdList = new ArrayList<>();
        if (adapter != null) {
            for (Object obj : adapter.getItems()){
                if (obj instanceof PkInfoEntity){
                    pkIdList.add(((PkInfoEntity)obj).getRacId());
                }
            }
        }
        return pkIdList;
    }

    /**
     * The old announcement header is removed on every event, and a new one is inserted at position
     * 0 only when the event carries a non-empty list, so an empty event just clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnnouncementUpdateEvent event) {
        //删除消息中心
        if (announcementItem != null) {
            adapter.removeHeaderItem(announcementItem);
            announcementItem = null;
        }
        if (event.announcementList != null && !CollectionHelper.isEmpty(event.announcementList.getList())) {
            //插入新的消息
            announcementItem = new AnnouncementItem(event.announcementList);
            adapter.insertItem(0, announcementItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountDownFinishEvent event) {
        // Countdown rows read their state when rebound, so a full redraw lets a finished countdown
        // show its new state.
        if (adapter != null) {
            //当前item的某个倒计时到达结束，刷新下item
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabClickEvent event) {
        // Acts only when switchTo is 0, and only if no refresh is already running and the list has
        // items.
        if (event.switchTo == 0) {
            if (!mSwipeRefreshLayout.isRefreshing() && adapter.getItems().size() != 0) {
                //如果未刷新，列表有数据才刷新
                mRecyclerView.scrollToPosition(1);
                mRecyclerView.smoothScrollToPosition(0);
                // Setting the spinner from code does not call onRefresh, so the delayed runnable
                // performs the reload itself.
                mSwipeRefreshLayout.setRefreshing(true);
                //延时500ms刷新
                handler.postDelayed(refreshRunnable, 500);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polls immediately on each resume; the adapter already exists because onViewCreated runs
        // before onResume.
        updatePkStatus();
    }

    @Override
    public void onDestroy() {
        // Both runnables are removed so no poll or delayed refresh is started after the fragment
        // is destroyed.
        handler.removeCallbacks(pkStatusRunnable);
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
