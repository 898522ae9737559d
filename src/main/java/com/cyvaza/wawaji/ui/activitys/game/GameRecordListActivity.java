/*
 * Two-tab screen of single-game and PK records that also runs the appeal flow for either kind.
 * When an AppealGameRecordEvent or AppealPkRecordEvent arrives on the main thread, its handler
 * stores that record, clears the other one, and calls loadAppealList. loadAppealList shows the
 * reason dialog from the cached AppealList, or fetches the list first. The chosen reason reaches
 * onAppealSelected, which sends the appeal for whichever record is set. On success the record is
 * marked appealed and a success event is posted; for a game record, the saved video is then looked
 * up and uploaded.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseFragment;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.bo.game.AppealEntity;
import com.cyvaza.wawaji.core.bo.game.AppealList;
import com.cyvaza.wawaji.core.bo.game.GameRecordEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.bo.pk.PkRecordEntity;
import com.cyvaza.wawaji.core.events.AppealGameRecordEvent;
import com.cyvaza.wawaji.core.events.AppealGameRecordSuccessEvent;
import com.cyvaza.wawaji.core.events.AppealPkRecordEvent;
import com.cyvaza.wawaji.core.events.AppealPkRecordSuccessEvent;
import com.cyvaza.wawaji.ui.activitys.game.fragments.GameRecordListFragment;
import com.cyvaza.wawaji.ui.activitys.game.fragments.PkRecordListFragment;
import com.cyvaza.wawaji.ui.dialogs.AppealDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

import unnamed.CountdownSubscriber;
import unnamed.DialogHelper;
import unnamed.EventBusHelper;
import unnamed.GameRecordVideoDao;
import unnamed.HttpApi2;
import unnamed.PkApi;
import unnamed.ResultCallback;
import unnamed.SchedulerTransformers;
import unnamed.TabsHelper;
import unnamed.VideoUploader;

public class GameRecordListActivity extends BaseLayoutActivity implements AppealDialog.OnAppealSelectListener {
    /**
     * Titles are paired by index with tabFragments, so both arrays must keep the same length and
     * order.
     */
    private final static String[] tabTitles = new String[]{"单人记录", "PK记录"};

    @SuppressWarnings("unchecked")
    private final static Class<BaseFragment>[] tabFragments = new Class[]{GameRecordListFragment.class, PkRecordListFragment.class};

    @BindView(R.id.tabs)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Handle to the pending appeal-list request; it is cancelled before a new fetch and in
     * onDestroy.
     */
    Subscription subscription;
    /**
     * Cached after the first successful load, so later appeals reuse it without another request.
     */
    AppealList appealList;
    AppealDialog appealDialog;
    /**
     * Each event handler sets one of gameRecord and pkRecord and clears the other, and
     * onAppealSelected sends the appeal for whichever is non-null.
     */
    GameRecordEntity gameRecord;
    PkRecordEntity pkRecord;

    public static void start(Context context) {
        Intent intent = new Intent(context, GameRecordListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the PK appeal using the record's ras id, the reason's uat id and the reason text; the
     * progress dialog is dismissed in both callbacks.
     */
    private void appealPkRecord(AppealEntity appeal, String reason) {
        DialogHelper.showProgressDialog(this);
        PkApi.sendPkComment(pkRecord.getRasId(), appeal.getUatId(), reason, new ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String reasonPhrase, String result) {
                DialogHelper.dismissProgressDialog();
                showToast("申诉成功");
                // The record is marked appealed before the success event is posted, so subscribers
                // receive the updated object.
                pkRecord.setIsAppeal(1);
                EventBusHelper.post(new AppealPkRecordSuccessEvent(pkRecord));
                updatePkRecord(pkRecord);
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void updatePkRecord(PkRecordEntity pkRecord) {
    }

    /**
     * Opens the same screen as start, plus the appeal extra that onCreate reads.
     */
    public static void startAppeal(Context context) {
        Intent intent = new Intent(context, GameRecordListActivity.class);
        intent.putExtra("appeal", true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.toolbar_with_tabs_container;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_game_record_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One empty Bundle per tab, sized from tabFragments so the two arrays stay in step.
        Bundle[] tabFragmentArgs = new Bundle[tabFragments.length];
        for (int i = 0; i < tabFragmentArgs.length; i++) {
            tabFragmentArgs[i] = new Bundle();
        }

        TabsHelper.setupTabs(
                this,
                getSupportFragmentManager(),
                mTabLayout,
                mViewPager,
                tabTitles,
                tabFragments,
                tabFragmentArgs
        );

        // Appeal mode selects tab 0, the single-game record tab.
        if (getIntent().getBooleanExtra("appeal", false)) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Sends the game-record appeal with the record id, doll id, reason id and reason text; the
     * progress dialog is dismissed in both callbacks.
     */
    private void appealGameRecord(AppealEntity appeal, String reason) {
        DialogHelper.showProgressDialog(this);
        HttpApi2.sendMessage(gameRecord.getDcrId(), gameRecord.getDollId(), appeal.getUatId(), reason, new ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String reasonPhrase, String result) {
                DialogHelper.dismissProgressDialog();
                showToast("申诉成功");
                gameRecord.setIsAppeal(1);
                // The id is copied into a final local before the success event is posted, and that
                // copy is what the video step uses.
                final int dcrId = gameRecord.getDcrId();
                EventBusHelper.post(new AppealGameRecordSuccessEvent(gameRecord));
                playVideo(dcrId);
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    // Marks the stored video as appealed, then uploads it
    private void playVideo(final int dcrId) {
        // The Integer that updateAppeal emits is ignored; flatMap then loads the video with the
        // same dcr id, and the subscriber uploads it using its game id cast to int, two zero
        // arguments and its path.
        GameRecordVideoDao.updateAppeal(dcrId, true)
                .flatMap(new Func1<Integer, Observable<GameRecordVideo>>() {
                    @Override
                    public Observable<GameRecordVideo> call(Integer integer) {
                        return GameRecordVideoDao.getVideo(dcrId);
                    }
                }).compose(SchedulerTransformers.<GameRecordVideo>ioTransformer())
                .subscribe(new CountdownSubscriber<GameRecordVideo>() {
                    @Override
                    public void onNext(GameRecordVideo loadedVideo) {
                        // If no video is stored for this record, the upload is skipped.
                        if (loadedVideo != null) {
                            VideoUploader.getInstance().uploadVideo((int) loadedVideo.getGameId()
                                    , 0, 0, loadedVideo.getVideoPath());
                        }
                    }
                });
    }

    /**
     * With a cached list the dialog shows at once; otherwise any earlier request is cancelled
     * first, so only the newest fetch can reach showAppealDialog.
     */
    private void loadAppealList() {
        if (appealList != null) {
            showAppealDialog();
        } else {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            subscription = HttpApi2.loadAppealList(new ResultCallback<AppealList>() {
                @Override
                public void onSuccess(int statusCode, String reasonPhrase, AppealList result) {
                    appealList = result;
                    showAppealDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // On failure appealList stays null, so the next appeal event fetches the list
                    // again.
                    showToast(e.getMessage());
                }
            });
        }
    }

    /**
     * Dismisses any previous dialog before creating a new one, so at most one appeal dialog is
     * open; this activity is passed as the selection listener.
     */
    private void showAppealDialog() {
        if (appealDialog != null) {
            appealDialog.dismiss();
        }
        appealDialog = new AppealDialog(this, appealList.getList(), this);
        appealDialog.show();
    }

    @Override
    public void onAppealSelected(AppealEntity appeal) {
        // A reason whose uat id is 0 gets a fixed prefix and a space in front of its name; if
        // neither record is set, nothing is sent.
        String reason = appeal.getName();
        if (appeal.getUatId() == 0) {
            reason = "其他原因 " + reason;
        }
        if (gameRecord != null) {
            appealGameRecord(appeal, reason);
        } else if (pkRecord != null) {
            appealPkRecord(appeal, reason);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppealGameRecordEvent appealGameRecordEvent) {
        gameRecord = appealGameRecordEvent.gameRecord;
        pkRecord = null;
        loadAppealList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppealPkRecordEvent appealPkRecordEvent) {
        pkRecord = appealPkRecordEvent.pkRecord;
        gameRecord = null;
        loadAppealList();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }
}
