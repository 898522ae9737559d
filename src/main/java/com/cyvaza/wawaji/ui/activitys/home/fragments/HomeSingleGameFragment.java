/*
 * Shows the home grid of claw machines, with a banner header, an optional announcement header and
 * a footer tip. Setup ends with loadHomePage, which fills the grid once. After that,
 * refreshWawaList (pull, the floating button or a tab switch) and refreshOwnedWawa (a 10-second
 * timer) reload only the machines already listed, by their dmIds. Both refresh paths share the
 * refreshing flag, so at most one runs at a time. Each one, when it ends, reschedules the timer. A
 * manual refresh also fetches ad info, which may open a one-time ad dialog.
 */
package com.cyvaza.wawaji.ui.activitys.home.fragments;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.common.widget.CustomSwipeRefreshLayout;
import com.cyvaza.wawaji.core.bo.AnnouncementList;
import com.cyvaza.wawaji.core.bo.HomePageData;
import com.cyvaza.wawaji.core.bo.HomeRefreshPageData;
import com.cyvaza.wawaji.core.bo.HttpResult;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;
import com.cyvaza.wawaji.core.bo.ad.AdInfoEntity;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;
import com.cyvaza.wawaji.core.bo.home.BannerList;
import com.cyvaza.wawaji.core.events.AnnouncementUpdateEvent;
import com.cyvaza.wawaji.core.events.SwitchHomeTabClickEvent;
import com.cyvaza.wawaji.core.events.UpdateMachineStatusEvent;
import com.cyvaza.wawaji.core.http.HttpRequestException;
import com.cyvaza.wawaji.ui.activitys.game.SingleRankActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;
import com.cyvaza.wawaji.ui.dialogs.AdInfoDialog;
import com.cyvaza.wawaji.ui.user.InviteRewardActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnnouncementRepository;
import unnamed.AppPrefs;
import unnamed.BitmapFetcher;
import unnamed.CollectionHelper;
import unnamed.CountdownSubscriber;
import unnamed.GameRepository;
import unnamed.HomeListAdapter;
import unnamed.HttpApi;
import unnamed.HttpSubscriber;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.StatEventLogger;
import unnamed.UserInfoPrefs;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class HomeSingleGameFragment extends BaseLayoutFragment implements SharedPreferences.OnSharedPreferenceChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The three views are bound by ButterKnife, so they can be used only after the base class has
     * inflated and bound the layout.
     */
    @BindView(R.id.swipe_refresh_layout)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    @BindView(R.id.btn_refresh_layout)
    FloatingActionButton mBtnRefreshLayout;

    /**
     * adapter is created in onViewCreated. Any method that reads it, including the event handlers,
     * depends on that having happened.
     */
    private HomeListAdapter adapter;
    private Items items;
    /**
     * Holds the prefs object that this fragment registers itself with as a preference listener.
     * The registration is undone in onDestroyView.
     */
    private UserInfoPrefs eventRegistry;
    /**
     * The announcement and banner headers are kept so the next update can remove the old header
     * before adding the new one.
     */
    private AnnouncementItem announcementItem;
    private BannerList bannerList;
    private ObjectAnimator rotationAnimator;
    /**
     * The time at which the current spin started, used by stopRefreshAnimation to work out how
     * much of a turn has run.
     */
    private long refreshStartTime;
    /**
     * Runs the auto refresh, the delayed manual refresh and any deferred animation stop.
     */
    private Handler handler = new Handler();

    /**
     * The timer task. When MainActivity.resumed is false it returns without rescheduling, so the
     * cycle waits for onResume or the next refresh to post it again.
     */
    private Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (MainActivity.resumed) {
                refreshOwnedWawa();
            }
        }
    };

    /**
     * Posted 500 ms after triggerRefresh shows the swipe spinner, so the list has time to scroll
     * back to the top first.
     */
    private Runnable delayedRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshWawaList();
        }
    };

    /**
     * True while a list request from either refresh path is in flight. Every success and failure
     * callback resets it.
     */
    private boolean refreshing = false;

    @OnClick(R.id.btn_refresh_layout)
    public void onClickRefresh() {
        triggerRefresh();
        StatEventLogger.logStatEvent(getActivity(), "float_refresh");
    }

    /**
     * Shows an ad only when its status is 1 and its code differs from the one stored in AppPrefs.
     * For example, if the stored code matches the incoming code, the method returns before any
     * image download.
     */
    private void showAdInfo(final AdInfoEntity infoEntity) {
        int status = infoEntity.getStatus();
        if (status != 1) {
            return;
        }
        String appAdCode = AppPrefs.getInstance().getAdCode();
        String code = infoEntity.getCode();
        // An ad whose code is already stored is not shown again
        if (TextUtils.equals(appAdCode, code)) {
            return;
        }

        String image = infoEntity.getImage();
        Logger.log("image: " + image);

        // Downloads the image synchronously on the computation scheduler and delivers it on the
        // main thread. retry(3) resubscribes after an error, so the download gets up to four
        // attempts before onError.
        Observable.just(infoEntity).map(new Func1<AdInfoEntity, Bitmap>() {
            @Override
            public Bitmap call(AdInfoEntity adInfoEntity) {
                Bitmap bitmap = BitmapFetcher.fetchBitmapSync(adInfoEntity.getImage());
                return bitmap;
            }
        }).retry(3)
                .compose(SchedulerTransformers.computeToMain())
                .subscribe(new CountdownSubscriber<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.log("load bitmap error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        super.onNext(bitmap);
                        if (null != bitmap) {
                            Logger.log("bitmap: " + bitmap.getWidth() + ", " + bitmap.getHeight());
                        }

                        // The download may finish after the fragment is detached. A null activity
                        // therefore skips the dialog instead of building it with no context.
                        if (null != getActivity()) {
                            new AdInfoDialog(getActivity(), infoEntity, bitmap).show();
                        }
                    }
                });
    }

    /**
     * Removes the previous banner header first, so that repeated loadHomePage calls replace the
     * banner rather than stacking a second one.
     */
    private void updateBanner(BannerList bannerList) {
        if (this.bannerList != null) {
            adapter.removeHeaderItem(this.bannerList);
        }
        this.bannerList = bannerList;
        adapter.addHeaderItem(bannerList);
    }

    @Override
    public void onDestroyView() {
        // Matches the registerListener call in onViewCreated. Without this, the prefs object would
        // keep a reference to this fragment after its view is destroyed.
        eventRegistry.unregisterListener(this);
        super.onDestroyView();
    }

    private void initTitleMenu() {
        getToolbar().setRightMenu(R.drawable.ic_menu_share_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteRewardActivity.start(getActivity());
                StatEventLogger.logStatEvent(getActivity(), "invite_single");
            }
        });

        getToolbar().setLeftMenu(R.drawable.ic_title_menu_rank_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleRankActivity.start(getActivity());
                StatEventLogger.logStatEvent(getActivity(), "rank");
            }
        });
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The order matters here: the adapter and the announcement header must exist before setItems
     * and setAdapter, and loadHomePage runs last because its callbacks use the adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle("抓娃娃");

        eventRegistry = UserInfoPrefs.getInstance();
        initTitleMenu();
        eventRegistry.registerListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The error view's retry repeats the full first load (banners plus list), not a partial
        // refresh.
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomePage();
            }
        });

        adapter = new HomeListAdapter(getActivity());
        items = new Items();
        // Two columns, so machines are laid out as a 2-wide grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The stored announcements are shown at once as a header, before any network data arrives.
        AnnouncementList announcementList = AnnouncementRepository.getAnnouncements();
        if (announcementList != null) {
            announcementItem = new AnnouncementItem(announcementList);
            adapter.addHeaderItem(announcementItem);
        }
        adapter.setItems(items);
        mRecyclerView.setAdapter(adapter);

        // Whenever scrolling stops, the floating refresh button is animated back to a Y offset of
        // 0.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mBtnRefreshLayout.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
                }
            }
        });

        loadHomePage();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_single_game;
    }


    /**
     * Replaces the announcement header. An event with a null or empty list only removes the old
     * header and shows nothing new.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnnouncementUpdateEvent event) {
        if (announcementItem != null) {
            adapter.removeHeaderItem(announcementItem);
        }
        if (event.announcementList != null && !CollectionHelper.isEmpty(event.announcementList.getList())) {
            announcementItem = new AnnouncementItem(event.announcementList);
            adapter.insertItem(0, announcementItem);
        }
    }


    /**
     * Marks the first listed machine whose dmId matches the event by setting its status to 0, then
     * redraws the whole list. Any later duplicate with the same dmId is left unchanged because of
     * the break.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMachineStatusEvent event) {
        WawaEntity wawaMachineEntity = event.getWawaEntity();
        if (wawaMachineEntity == null || adapter == null) {
            return;
        }
        Items dataList = adapter.getItems();
        for (int i = 0; i < dataList.size(); i++) {
            if (!(dataList.get(i) instanceof WawaEntity)) {
                continue;
            }
            WawaEntity wawaEntity = (WawaEntity) dataList.get(i);
            if (wawaEntity.getDmId() == wawaMachineEntity.getDmId()) {
                wawaEntity.setStatus(0);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only a switch to tab 1 starts a refresh. Other tab values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchHomeTabClickEvent event) {
        if (1 == event.switchTo) {
            triggerRefresh();
        }
    }

    /**
     * The first full load. zip waits for both the banner request and the machine list request, so
     * one failed request fails the whole load.
     */
    private void loadHomePage() {
        showLoading();
        Observable.zip(HttpApi.getDefaultBanners(), GameRepository.getWawaList(), new Func2<HttpResult<BannerList>, HttpResult<WawaListEntity>, HomePageData>() {
            @Override
            public HomePageData call(HttpResult<BannerList> bannerListHttpResult, HttpResult<WawaListEntity> wawaListEntityHttpResult) {
                return new HomePageData(bannerListHttpResult.getData(), wawaListEntityHttpResult.getData());
            }
        }).map(new Func1<HomePageData, HomePageData>() {
            @Override
            public HomePageData call(HomePageData homePageData) {
                return homePageData;
            }
        }).compose(SchedulerTransformers.computeToMain())
                .subscribe(new HttpSubscriber<HomePageData>() {
                    @Override
                    public void onSuccess(HomePageData homePageData) {
                        showContent();
                        updateBanner(homePageData.bannerList);


                        // The list replaces whatever was shown, and an empty result clears the
                        // grid. The empty view appears only when both the machine list and the
                        // banner list are empty. If either has items, the footer tip is added
                        // instead.
                        List<WawaEntity> wawaList = homePageData.dollList.getList();
                        if (CollectionHelper.isEmpty(wawaList)) {
                            adapter.setItems(new Items());
                        } else {
                            Items itemList = new Items(homePageData.dollList.getList());
                            adapter.setItems(itemList);
                        }

                        if (!CollectionHelper.isEmpty(wawaList)
                                || !CollectionHelper.isEmpty(homePageData.bannerList.getList())) {
                            adapter.addFooterTip();
                        } else {
                            showEmpty();
                        }
                    }

                    // On failure the error view is shown. Its click listener from onViewCreated
                    // retries the load.
                    @Override
                    public void onFailure(HttpRequestException error) {
                        showToast(error.getMessage());
                        showError();
                    }
                });
    }

    /**
     * A manual refresh. It returns at once while another refresh is running, so repeated pulls or
     * clicks start only one request.
     */
    private void refreshWawaList() {
        Logger.log("refreshWawaList " + refreshing);
        if (refreshing) {
            return;
        }
        startRefreshAnimation();
        refreshing = true;

        List<Integer> dmIds = collectDmIds();
        // Requests fresh data for the listed ids together with the ad info. A null HttpResult from
        // either side becomes null data instead of an exception.
        Observable.zip(GameRepository.getWawaListByIds(dmIds), HttpApi.getAdInfo(), new Func2<HttpResult<WawaListEntity>, HttpResult<AdInfoEntity>, HomeRefreshPageData>() {
            @Override
            public HomeRefreshPageData call(HttpResult<WawaListEntity> wawaListEntityHttpResult, HttpResult<AdInfoEntity> adInfoEntityHttpResult) {
                WawaListEntity wawaListEntity = wawaListEntityHttpResult != null ? wawaListEntityHttpResult.getData() : null;
                AdInfoEntity adInfoEntity = adInfoEntityHttpResult != null ? adInfoEntityHttpResult.getData() : null;
                return new HomeRefreshPageData(adInfoEntity, wawaListEntity);
            }
        }).compose(SchedulerTransformers.computeToMain())
                .subscribe(new HttpSubscriber<HomeRefreshPageData>() {
                    @Override
                    public void onSuccess(HomeRefreshPageData homeRefreshPageData) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        stopRefreshAnimation();

                        // A null list keeps the current grid. An empty list clears it. Otherwise
                        // the grid is replaced in the order the server returned.
                        List<WawaEntity> wawaList = homeRefreshPageData.wawaList != null ? homeRefreshPageData.wawaList.getList() : null;
                        if (homeRefreshPageData.wawaList == null) {
                            // No list came back, so the machines already listed stay as they are.
                        } else if (CollectionHelper.isEmpty(wawaList)) {
                            adapter.setItems(new Items());
                        } else {
                            Items itemList = new Items(wawaList);
                            adapter.setItems(itemList);
                        }

                        // refreshing is cleared before the timer is rescheduled, so that the next
                        // auto refresh is not blocked by this one.
                        refreshing = false;
                        scheduleAutoRefresh();

                        AdInfoEntity adInfo = homeRefreshPageData.adInfo;
                        if (adInfo != null) {
                            Logger.log("广告信息：" + adInfo.toString());
                            if (adInfo.getStatus() == 1) {
                                showAdInfo(adInfo);
                            }
                        } else {
                            Logger.log("广告信息为空");
                        }
                    }

                    // Failure still stops the spinner, clears refreshing and reschedules the
                    // timer. Otherwise the flag would block every later refresh.
                    @Override
                    public void onFailure(HttpRequestException error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        stopRefreshAnimation();
                        refreshing = false;
                        scheduleAutoRefresh();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs an auto refresh immediately instead of waiting 10 seconds.
        startAutoRefresh();
    }

    /**
     * Spins the floating button one turn every 600 ms, repeating until stopRefreshAnimation
     * cancels it.
     */
    private void startRefreshAnimation() {
        rotationAnimator = ObjectAnimator.ofFloat(mBtnRefreshLayout, "rotation", 0, 360);
        rotationAnimator.setDuration(600);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();

        refreshStartTime = System.currentTimeMillis();
    }

    /**
     * Stopping waits until one full 600 ms turn has passed. For example, a refresh that ends after
     * 250 ms cancels the spin 350 ms later, while one that ends after 900 ms cancels it at once.
     * Either way the button's rotation is reset to 0.
     */
    private void stopRefreshAnimation() {
        long duration = System.currentTimeMillis() - refreshStartTime;

        // Let the button finish at least one full turn before stopping
        if (duration < 600) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rotationAnimator != null) {
                        rotationAnimator.cancel();
                        mBtnRefreshLayout.setRotation(0);
                    }
                }
            }, 600 - duration);
        } else {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                mBtnRefreshLayout.setRotation(0);
            }
        }
    }

    @NonNull
    private ResultCallback<WawaListEntity> createWawaListCallback() {
        return new ResultCallback<WawaListEntity>() {
            @Override
            public void onSuccess(int code, String message, WawaListEntity wawaListEntity) {
                mSwipeRefreshLayout.setRefreshing(false);
                stopRefreshAnimation();

                // The timer path does not check the entity for null. An empty list clears the
                // grid, as on the manual path.
                List<WawaEntity> wawaList = wawaListEntity.getList();
                if (CollectionHelper.isEmpty(wawaList)) {
                    adapter.setItems(new Items());
                } else {
                    Items itemList = new Items(wawaList);
                    adapter.setItems(itemList);
                }

                refreshing = false;
                scheduleAutoRefresh();
            }

            @Override
            public void onError(Throwable error) {
                mSwipeRefreshLayout.setRefreshing(false);
                stopRefreshAnimation();
                refreshing = false;
                scheduleAutoRefresh();
            }
        };
    }

    /**
     * Removing before posting keeps at most one pending copy of the timer task in the handler.
     */
    private void startAutoRefresh() {
        handler.removeCallbacks(autoRefreshTask);
        handler.post(autoRefreshTask);
    }

    /**
     * The timer runs 10000 ms after a refresh finishes, not on a fixed clock, so slow requests
     * push the next refresh later.
     */
    private void scheduleAutoRefresh() {
        handler.removeCallbacks(autoRefreshTask);
        handler.postDelayed(autoRefreshTask, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while the fragment is paused. A refresh already in flight still
        // completes and reschedules the timer.
        handler.removeCallbacks(autoRefreshTask);
    }

    /**
     * Collects dmIds from the adapter's current items, in display order. Objects that are not
     * WawaEntity, such as headers or the footer tip, are skipped by the instanceof check.
     */
    private List<Integer> collectDmIds() {
        Items dataList = adapter.getItems();
        List<Integer> dmIds = new ArrayList<>();
        for (Object wawaEntity : dataList) {
            if (wawaEntity instanceof WawaEntity) {
                dmIds.add(((WawaEntity) wawaEntity).getDmId());
            }
        }
        return dmIds;
    }

    /**
     * Does nothing when no machines are listed. In that case refreshing stays false and nothing
     * reschedules the timer.
     */
    private void refreshOwnedWawa() {
        if (refreshing) {
            return;
        }

        List<Integer> dmIds = collectDmIds();
        if (!CollectionHelper.isEmpty(dmIds)) {
            refreshing = true;
            GameRepository.fetchWawaListByIds(dmIds, createWawaListCallback());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onRefresh() {
        refreshWawaList();
    }

    /**
     * Runs only if no swipe refresh is showing and the adapter holds items. It first jumps to
     * position 1 so that the smooth scroll back to 0 is short, then shows the spinner and posts
     * delayedRefreshTask.
     */
    private void triggerRefresh() {
        if (!mSwipeRefreshLayout.isRefreshing() && adapter.getItems().size() != 0) {
            mRecyclerView.scrollToPosition(1);
            mRecyclerView.smoothScrollToPosition(0);
            mSwipeRefreshLayout.setRefreshing(true);
            handler.postDelayed(delayedRefreshTask, 500);
        } else {
            Logger.log("不用刷新： " + mSwipeRefreshLayout.isRefreshing() + ", " + adapter.getItems().size());
        }
    }
}
