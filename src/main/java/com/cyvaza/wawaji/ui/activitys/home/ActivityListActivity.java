/*
 * Shows one activity's page: a header item above a two-column grid of WawaEntity items, loaded for
 * the id passed in the "name" extra. onCreate binds views and calls loadActivityPage, and its
 * success starts a 10-second cycle in which pollWawaList sends the ids now in the adapter to
 * fetchFilteredWawaList and replaces the items with the reply. Pull-to-refresh and the floating
 * button go through refreshWawaList, which uses fetchWawaListByName with the same callback. The
 * loading flag keeps poll and refresh requests from overlapping, and resumed, set in onStart and
 * onStop, stops polls while the screen is hidden.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomSwipeRefreshLayout;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.WawaListEntity;
import com.cyvaza.wawaji.core.bo.game.GameActivityPageData;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import unnamed.CollectionHelper;
import unnamed.GameRepository;
import unnamed.HomeActivityListAdapter;
import unnamed.Logger;
import unnamed.ResultCallback;

public class ActivityListActivity extends BaseLayoutActivity implements SwipeRefreshLayout.OnRefreshListener {

    WawaListEntity wawaList;
    HomeActivityListAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private GridLayoutManager layoutManager;
    @BindView(R.id.btn_refresh_layout)
    FloatingActionButton mBtnRefreshLayout;
    @BindView(R.id.title_layout_1)
    View mTitleLayout1;
    @BindView(R.id.title_layout_2)
    View mTitleLayout2;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    /**
     * Read from the "name" extra in onCreate and sent with every fetch on this screen.
     */
    String activityId;
    //标题的偏移值，为titleLayout1和titleLayout2的高度，主要用于计算透明度
    private int titleOffset;
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            refreshWawaList();
        }
    };
    /**
     * When the screen is stopped, this run does nothing and posts no follow-up, so polling halts
     * until onResume posts it again.
     */
    private Runnable pollRunnable = new Runnable() {
        public void run() {
            if (resumed) {
                pollWawaList();
            }
        }
    };
    //记录是否处于前台
    private boolean resumed = true;
    //避免重复发送请求
    private boolean loading = false;
    /**
     * Null until the first refresh, which is why stopRefreshAnimation checks it: poll replies also
     * call stopRefreshAnimation.
     */
    private ObjectAnimator refreshAnimator;
    private long refreshStartTime;

    @NonNull
    private ResultCallback<WawaListEntity> newWawaListCallback() {
        // Shared by poll and refresh. Both outcomes clear the swipe spinner, stop the button spin,
        // release loading and queue the next poll 10 seconds out. An empty reply list empties the
        // grid rather than keeping old items.
        return new ResultCallback<WawaListEntity>() {

            @Override
            public void onSuccess(int code, String msg, WawaListEntity response) {
                mSwipeRefreshLayout.setRefreshing(false);
                stopRefreshAnimation();
                List<WawaEntity> list = response.getList();
                if (CollectionHelper.isEmpty(list)) {
                    adapter.setItems(new Items());
                } else {
                    Items newSubItems = new Items(list);
                    adapter.setItems(newSubItems);
                }
                loading = false;
                schedulePolling();
            }

            @Override
            public void onError(Throwable error) {
                mSwipeRefreshLayout.setRefreshing(false);
                stopRefreshAnimation();
                loading = false;
                schedulePolling();
            }
        };
    }

    private void startPolling() {
        // Removing first keeps at most one pending poll, so repeated resumes don't stack poll
        // chains.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    private void schedulePolling() {
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 10000L);
    }

    private void startRefreshAnimation() {
        // One full turn every 600 ms, repeated until cancelled in stopRefreshAnimation.
        refreshAnimator = ObjectAnimator.ofFloat(mBtnRefreshLayout, "rotation", 0f, 360f);
        refreshAnimator.setDuration(600L);
        refreshAnimator.setRepeatMode(ObjectAnimator.RESTART);
        refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        refreshAnimator.start();
        refreshStartTime = System.currentTimeMillis();
    }

    private void stopRefreshAnimation() {
        // Keeps the spin going for at least one full turn. A reply after 200 ms cancels it 400 ms
        // later, while a reply after 900 ms cancels it at once and snaps the rotation back to 0
        // mid-turn.
        long animationRunningDuration = System.currentTimeMillis() - refreshStartTime;
        if (animationRunningDuration < 600L) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshAnimator != null) {
                        refreshAnimator.cancel();
                        mBtnRefreshLayout.setRotation(0);
                    }
                }
            }, 600L - animationRunningDuration);
        } else {
            if (refreshAnimator != null) {
                refreshAnimator.cancel();
                mBtnRefreshLayout.setRotation(0);
            }
        }
    }

    /**
     * Only WawaEntity items give an id, so any other item type in the adapter is skipped.
     */
    private List<Integer> collectWawaIds() {
        Items items = adapter.getItems();
        List<Integer> idLongList = new ArrayList<>();
        for (Object obj : items) {
            if (obj instanceof WawaEntity) {
                WawaEntity wawa = (WawaEntity) obj;
                idLongList.add(wawa.getDmId());
            }
        }
        return idLongList;
    }

    public static void start(Context context, String activityId) {
        Intent intent = new Intent(context, ActivityListActivity.class);
        // The key is "name" even though the value is an activity id; onCreate reads the same key.
        intent.putExtra("name", activityId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_activity_list;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    private void initViews() {
        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new HomeActivityListAdapter();
        mRecyclerView.setAdapter(adapter);
        setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActivityPage();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mTitleLayout1.setAlpha(1f);
        mTitleLayout2.setAlpha(0f);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the first item is visible, progress = scrolled / (2 × titleOffset). With
                // titleOffset 100 and the first view's top at -50, progress is 0.25, so layout 1
                // gets alpha 0.75 and layout 2 gets 0.25. From 200 px on, the swap is complete.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    View firstView = mRecyclerView.getChildAt(0);
                    int scrolledY = Math.abs(firstView.getTop());
                    if (titleOffset <= 0) {
                        titleOffset = Math.max(mTitleLayout1.getHeight(), mTitleLayout2.getHeight());
                    }
                    if (titleOffset > 0) {
                        float progress = scrolledY * 1.0f / (titleOffset * 2);
                        progress = progress >= 1f ? 1f : progress;
                        mTitleLayout1.setAlpha(1f - progress);
                        mTitleLayout2.setAlpha(progress);
                    }
                } else {
                    mTitleLayout1.setAlpha(0f);
                    mTitleLayout2.setAlpha(1f);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the refresh button slides back to its resting
                    // position.
                    mBtnRefreshLayout.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
                }
            }
        });
    }

    /**
     * 加载活动页面
     */
    private void loadActivityPage() {
        showLoading();
        // On failure, the error view's click listener from initViews calls this method again.
        GameRepository.fetchActivityPage(activityId, new ResultCallback<GameActivityPageData>() {
            @Override
            public void onSuccess(int code, String msg, GameActivityPageData response) {
                Logger.d("title: " + response.activityInfo.getTitle());
                mToolbarTitle.setText(response.activityInfo.getTitle());
                adapter.addHeaderItem(response.activityInfo);
                // Clearing first means a retry or reload never keeps items from an earlier
                // response.
                adapter.setItems(new Items());

                wawaList = response.wawaList;
                if (wawaList != null && !CollectionHelper.isEmpty(wawaList.getList())) {
                    adapter.setItems(new Items(wawaList.getList()));
                }
                showContent();
                // Releasing loading and scheduling here starts the poll cycle only once the page
                // has content.
                loading = false;
                schedulePolling();
                //显示空态
                if (wawaList == null || CollectionHelper.isEmpty(wawaList.getList())) {
                    // Runs after showContent, so an empty list ends on the empty state rather than
                    // the content.
                    showEmpty();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable error) {
                showError();
            }
        });
    }

    /**
     * 轮询刷新
     */
    private void pollWawaList() {
        if (!loading) {
            List<Integer> ids = collectWawaIds();
            // With an empty grid nothing is sent, and nothing reschedules, so polling stops until
            // the next onResume.
            if (!CollectionHelper.isEmpty(ids)) {
                loading = true;
                GameRepository.fetchFilteredWawaList(activityId, ids, newWawaListCallback());
            }
        }
    }

    /**
     * 下拉刷新
     */
    private void refreshWawaList() {
        Logger.d("refreshWawaList " + loading);
        // If a request is already in flight, it is skipped. The spinner set by the swipe stays on
        // until that request's callback clears it.
        if (!loading) {
            startRefreshAnimation();
            loading = true;
            List<Integer> ids = collectWawaIds();
            GameRepository.fetchWawaListByName(activityId, ids, newWawaListCallback());
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_back2})
    public void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.btn_refresh_layout)
    public void onClickRefresh() {
        triggerRefresh();
    }

    private void triggerRefresh() {
        // Does nothing if a refresh is already showing or the grid has no items.
        if (mSwipeRefreshLayout.isRefreshing() || adapter.getItems().size() == 0) {
            Logger.d("不用刷新： " + mSwipeRefreshLayout.isRefreshing() + ", " + adapter.getItems().size());
        } else {
            // Jumping to position 1 first keeps the smooth scroll back to the top short, whatever
            // the current scroll depth.
            mRecyclerView.scrollToPosition(1);
            mRecyclerView.smoothScrollToPosition(0);
            //延迟手动刷新
            mSwipeRefreshLayout.setRefreshing(true);
            handler.postDelayed(refreshRunnable, 500L);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityId = getIntent().getStringExtra("name");
        initViews();
        loadActivityPage();
    }

    @Override
    public void onRefresh() {
        refreshWawaList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this poll runs before the page has loaded, finds no ids and sends
        // nothing. The cycle then starts from loadActivityPage.
        startPolling();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set back to true so that the poll posted in the following onResume actually runs.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }


}
