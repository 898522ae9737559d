/*
 * Runs the home screen once a login is confirmed. It keeps the single-game and mine fragments in
 * one container and switches between them by hiding and showing. It starts background work: sync,
 * a delayed upload retry, the punch-card check, tips and a check of the user's last PK game. A
 * preference listener keeps the mine tab's unread badge current. Other screens reach it through
 * the static launch helpers, whose CLEAR_TOP|SINGLE_TOP flags reuse a running instance so that
 * handleIntent routes the new extras. EventBus handlers react to foregrounding, logout, tab
 * switches, config updates and PK share results.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.TipsEntity;
import com.cyvaza.wawaji.core.bo.WawaEntity;
import com.cyvaza.wawaji.core.bo.game.GameRoomEntity;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkParticipateEntity;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.events.AppToFrontEvent;
import com.cyvaza.wawaji.core.events.GetLastGameInfoEvent;
import com.cyvaza.wawaji.core.events.LogoutEvent;
import com.cyvaza.wawaji.core.events.SharePKGameResultEvent;
import com.cyvaza.wawaji.core.events.SwitchHomeTabClickEvent;
import com.cyvaza.wawaji.core.events.SwitchHomeTabEvent;
import com.cyvaza.wawaji.core.events.SwitchToSingleGameFragmentEvent;
import com.cyvaza.wawaji.core.events.SystemConfigUpdateEvent;
import com.cyvaza.wawaji.core.service.AppService;
import com.cyvaza.wawaji.core.service.UploadFailVideoService;
import com.cyvaza.wawaji.ui.activitys.account.LoginActivity;
import com.cyvaza.wawaji.ui.activitys.game.MultiPKGameActivity;
import com.cyvaza.wawaji.ui.activitys.game.SingleGameActivity;
import com.cyvaza.wawaji.ui.activitys.home.fragments.HomeMineFragment;
import com.cyvaza.wawaji.ui.activitys.home.fragments.HomeMultiGameFragment;
import com.cyvaza.wawaji.ui.activitys.home.fragments.HomeSingleGameFragment;
import com.cyvaza.wawaji.ui.activitys.pk.MerchandiseDetailActivity;
import com.cyvaza.wawaji.ui.dialogs.ShareWawaCaughtDialog;
import com.cyvaza.wawaji.ui.user.UserWawaActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnnouncementRepository;
import unnamed.AccountApi;
import unnamed.BackPressExitHelper;
import unnamed.DialogButtonListener;
import unnamed.EmptyCallback;
import unnamed.EventBusHelper;
import unnamed.GameRepository;
import unnamed.HttpApi;
import unnamed.HttpApi2;
import unnamed.LoginPrefs;
import unnamed.Logger;
import unnamed.MuteTimer;
import unnamed.PkApi;
import unnamed.PunchCardApi;
import unnamed.AppNavigator;
import unnamed.PunchCardDialog;
import unnamed.RegisterTipsHelper;
import unnamed.ResourceManager;
import unnamed.ResultCallback;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.SystemConfigPrefs;
import unnamed.UpdateChecker;
import unnamed.UserInfoPrefs;

public class MainActivity extends BaseLayoutActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static flag that is true between onResume and onPause. It belongs to the class, so anything
     * that can see MainActivity can read it.
     */
    public static boolean resumed = false;
    /**
     * Last created instance, used by relaunchWithLogout. onDestroy clears it only if it still
     * points at this activity, so a newer instance created before the old one is destroyed keeps
     * its reference.
     */
    private static MainActivity instance;
    @BindView(R.id.mine_unread_num_text)
    TextView mMineUnreadNumText;
    @BindView(R.id.home_mine)
    View mTabMineView;
    @BindView(R.id.home_single_game)
    View mTabSingleGameView;
    @BindView(R.id.home_web_game)
    CustomImageView mAppHomeWebGame;
    private HomeMultiGameFragment multiGameFragment;
    /**
     * Created lazily on the first show of each tab, or recovered by fragment tag after the
     * activity is recreated.
     */
    private HomeSingleGameFragment singleGameFragment;
    private HomeMineFragment mineFragment;
    private BackPressExitHelper backPressHandler;
    /**
     * True between onStop and the next onStart.
     */
    private boolean stopped = false;
    /**
     * rasId of a PK result waiting to be shared, where 0 means none. It is set by
     * SharePKGameResultEvent, shown by showPendingShare on resume, and reset on stop and after a
     * successful share.
     */
    private int pendingShareId = 0;

    /**
     * A tap on the tab that is already selected does not switch tabs. It posts
     * SwitchHomeTabClickEvent(2) so listeners can react to the repeat tap; the single-game tab
     * uses index 1.
     */
    @OnClick(R.id.home_mine)
    public synchronized void onClickMine(View view) {
        if (view.isSelected()) {
            EventBusHelper.post(new SwitchHomeTabClickEvent(2));
            return;
        }

        showMineTab();
    }

    /**
     * Same repeat-tap rule as the mine tab, with index 1.
     */
    @OnClick(R.id.home_single_game)
    public synchronized void onClickSingleGame(View view) {
        if (view.isSelected()) {
            EventBusHelper.post(new SwitchHomeTabClickEvent(1));
            return;
        }

        showSingleGameTab();
    }


    /**
     * The web-game tab has no fragment; it only opens the home URL through AppNavigator.
     */
    @OnClick(R.id.home_web_game)
    public void onClickTabGame() {
        AppNavigator.openHomeUrl(this);
    }

    /**
     * The instance and back-press helper are set before checkLogin. If the user is not logged in,
     * checkLogin has already opened login and finished, and none of the setup below runs. The
     * single-game tab is shown before handleIntent, so a launch that starts a game still leaves
     * that tab underneath.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        backPressHandler = new BackPressExitHelper(this);
        if (checkLogin()) {
            showSingleGameTab();
            handleIntent(getIntent());
            App.getApp().initWorkerThread();
            AppNavigator.fetchSystemConfig();
            UpdateChecker.runUpdateCheck();
            HttpApi2.reportDeviceInfo();
            HttpApi2.loadAvatarBitmap();
            checkPunchCard();

            // Also started again on every AppToFrontEvent.
            startService(AppService.createSyncIntent(this));
            startUploadService();
            loadTips();

            MuteTimer.getInstance().scheduleMuteDialog();

            // The listener is registered before the first badge refresh, so later writes to the
            // unread count update the badge. It is unregistered in onDestroy.
            UserInfoPrefs userInfoPrefs = UserInfoPrefs.getInstance();
            userInfoPrefs.registerListener(this);
            refreshUnreadBadge();

            checkLastGame();
            loadHomeIcon();
        }
    }

    /**
     * Skips the network call when the preferences say today's card is already punched. Otherwise
     * it calls the punch-card API, shows the reward dialog on success and a toast on error. It
     * runs on create and again each time the app comes to the front.
     */
    private void checkPunchCard() {
        if (UserInfoPrefs.getInstance().isPunchCardToday()) {
            Logger.log("今天已打卡");
            return;
        }

        PunchCardApi.punchCard(true, new EmptyCallback<PunchCardAddEntity>() {
            @Override
            public void onSuccess(int code, String message, PunchCardAddEntity result) {
                showPunchCardDialog(result);
            }

            @Override
            public void onError(Throwable t) {
                showToast("打卡失败");
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Undoes what onCreate set up: the scheduled mute dialog, the resource manager and the
     * preference listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        MuteTimer.getInstance().cancelScheduledMute();
        ResourceManager.getInstance().release();
        UserInfoPrefs.getInstance().unregisterListener(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Coming back to the front repeats three onCreate steps: sync, mute scheduling and the
     * punch-card check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppToFrontEvent event) {
        startService(AppService.createSyncIntent(this));

        MuteTimer.getInstance().scheduleMuteDialog();
        checkPunchCard();
    }

    /**
     * Delays the PK check by 500 ms using a Handler created on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetLastGameInfoEvent event) {
        Logger.log("GetLastGameInfoEvent callback");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLastGame();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    /**
     * Any type other than 1 stores the rasId, which showPendingShare turns into a share dialog on
     * the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharePKGameResultEvent event) {
        Logger.log("SharePKGameResultEvent callback");
        if (event.getType() == 1) {
        } else {
            pendingShareId = event.getRasId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchToSingleGameFragmentEvent event) {
        showSingleGameTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemConfigUpdateEvent event) {
        loadHomeIcon();
    }

    /**
     * The back key goes to BackPressExitHelper first. If the helper consumes it, the default
     * handling, which would finish the activity, is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (backPressHandler.handleBackPress(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With SINGLE_TOP from the launch helpers, a running instance gets the new extras here instead
     * of being recreated.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * A share stored while the activity was paused is shown here, once the screen is visible
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        showPendingShare();
        AnnouncementRepository.fetchAnnouncements();
    }

    /**
     * Only the "msg_unread_num" key refreshes the badge; changes to other keys in the same
     * preferences are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "msg_unread_num")) {
            refreshUnreadBadge();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    /**
     * Clearing pendingShareId here drops a share that was never shown. Example: a result event
     * arrives, the user leaves the app and later returns, and no share dialog appears.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;

        pendingShareId = 0;
    }

    /**
     * Loads the user's current PK. Only a result with a positive rasId and a non-null lastInfo is
     * passed to GameRepository.checkPkConflict. Errors are ignored.
     */
    private void checkLastGame() {
        PkApi.loadMyPk(new ResultCallback<PkParticipateEntity>() {
            @Override
            public void onSuccess(int code, String message, PkParticipateEntity result) {
                if (result.getRasId() > 0 && result.getLastInfo() != null) {
                    PkParticipateEntity entity = result;
                    GameRepository.checkPkConflict(MainActivity.this, entity, 0);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * When not logged in, it opens LoginActivity, finishes this activity and returns false so the
     * caller skips its remaining setup.
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        if (!LoginPrefs.getInstance().isLogin()) {
            LoginActivity.start(this);
            finish();
            isLogin = false;
        }

        return isLogin;
    }

    /**
     * The single_game_tab extra is checked on its own. After that, exactly one branch runs, in
     * this priority: logout, not logged in, enter single game, enter multi game, participate, and
     * finally a data URI. The "game_info" key holds a WawaEntity or a PkInfoEntity depending on
     * which flag is set, so each cast matches the launch helper that wrote it.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("single_game_tab", false)) {
            showSingleGameTab();
        }
        boolean isLogout = intent.getBooleanExtra("logout", false);
        boolean isEnterSingleGame = intent.getBooleanExtra("enter_single_game", false);
        boolean isEnterMultiGame = intent.getBooleanExtra("enter_multi_game", false);
        boolean isParticipateMultiGame = intent.getBooleanExtra("participate_multi_game", false);
        Logger.log("onNewIntent " + isLogout);

        // Logs out the account, opens the login screen and closes home.
        if (isLogout) {
            AccountApi.logout(this);
            LoginActivity.start(this);
            finish();
        } else if (!checkLogin()) {
            AccountApi.logout(this);
        } else if (isEnterSingleGame) {
            WawaEntity gameInfoEntity = (WawaEntity) intent.getSerializableExtra("game_info");
            GameRoomEntity gameRoomEntity = (GameRoomEntity) intent.getSerializableExtra("game_video_room");
            SingleGameActivity.startVideoRoomGame(this, gameInfoEntity, gameRoomEntity);
            // The tab is switched after the game activity starts, so the home screen behind the
            // game shows the single-game list.
            showSingleGameTab();
        } else if (isEnterMultiGame) {
            WawaEntity gameInfoEntity = (WawaEntity) intent.getSerializableExtra("game_info");
            GameRoomEntity gameRoomEntity = (GameRoomEntity) intent.getSerializableExtra("game_video_room");
            PkParticipateEntity pkParticipateEntity = (PkParticipateEntity) intent.getSerializableExtra("sign_info");
            MultiPKGameActivity.start(this, gameInfoEntity, gameRoomEntity, pkParticipateEntity);
        } else if (isParticipateMultiGame) {
            PkInfoEntity pkInfoEntity = (PkInfoEntity) intent.getSerializableExtra("game_info");
            MerchandiseDetailActivity.start(this, pkInfoEntity);
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                // Reached for launchWithUri and for any intent that has data but none of the
                // flags.
                AppNavigator.navigateToUrl(this, uri.toString());
            }
        }
    }

    /**
     * Reads the icon URL from the system config preferences. It runs on create and on each
     * SystemConfigUpdateEvent, so the web-game tab icon follows config changes.
     */
    private void loadHomeIcon() {
        String url = SystemConfigPrefs.getInstance().getAppHomeIcon();
        Logger.log("app home icon: " + url);
        mAppHomeWebGame.setGameIconUrl(url);
    }

    /**
     * Fetches tips and hands the list to RegisterTipsHelper. A failed fetch shows nothing.
     */
    private void loadTips() {
        HttpApi.fetchTips(new ResultCallback<ListEntity<TipsEntity>>() {
            @Override
            public void onSuccess(int code, String message, ListEntity<TipsEntity> result) {
                RegisterTipsHelper.showRegisterTips(MainActivity.this, result);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * A positive count shows the number, for example 3 shows "3". Zero or a negative count hides
     * the badge and empties its text.
     */
    private void refreshUnreadBadge() {
        int num = UserInfoPrefs.getInstance().getMsgUnreadNum();
        if (num > 0) {
            mMineUnreadNumText.setVisibility(View.VISIBLE);
            mMineUnreadNumText.setText(num + "");
        } else {
            mMineUnreadNumText.setVisibility(View.GONE);
            mMineUnreadNumText.setText("");
        }
    }

    /**
     * Hides every fragment created so far in one transaction, then shows the target in a second
     * one. commitAllowingStateLoss lets this run after the state has been saved, for example from
     * event callbacks, without an IllegalStateException; the change may then be lost if the state
     * is restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (multiGameFragment != null) {
            transaction.hide(multiGameFragment);
        }
        if (singleGameFragment != null) {
            transaction.hide(singleGameFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
        transaction.commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    /**
     * Reuses the cached fragment. If there is none, it looks the fragment up by the tag "mine",
     * which survives recreation, and only then creates and adds one. It then shows the fragment,
     * marks the tab selected and posts SwitchHomeTabEvent(2).
     */
    private void showMineTab() {
        final View tabView = mTabMineView;
        if (mineFragment == null) {
            mineFragment = (HomeMineFragment) getSupportFragmentManager().findFragmentByTag("mine");
            if (mineFragment == null) {
                mineFragment = new HomeMineFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mineFragment, "mine")
                        .commit();
            }
        }
        showFragment(mineFragment);
        selectTab(tabView);

        EventBusHelper.post(new SwitchHomeTabEvent(2));
    }

    private void showPunchCardDialog(PunchCardAddEntity result) {
        PunchCardDialog dialog = new PunchCardDialog(this, result);
        dialog.show();
    }

    /**
     * Runs only when an id is pending and sharing is not already enabled. It sets the enabled flag
     * before showing the dialog, so another resume does not open a second dialog, and then clears
     * the id.
     */
    private void showPendingShare() {
        if (pendingShareId != 0 && !ShareHelper.isShareEnabled()) {
            ShareHelper.setShareEnabled(true);
            showShareDialog(pendingShareId);
            pendingShareId = 0;
        }
    }

    /**
     * The share button opens the share sheet for this rasId. The detail button opens
     * UserWawaActivity. Both listeners return true.
     */
    private void showShareDialog(int rasId) {
        new ShareWawaCaughtDialog(this)
                .shareListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        shareWawa(rasId);
                        return true;
                    }
                })
                .viewDetailListener(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        UserWawaActivity.launch(MainActivity.this);
                        return true;
                    }
                })
                .show();
    }

    /**
     * A rasId of 0 means nothing to share. Each item tap loads the share users for the rasId and
     * then shares to the chosen target. pendingShareId is cleared only on success, and errors are
     * silently dropped.
     */
    private void shareWawa(final int rasId) {
        if (rasId == 0) {
            return;
        }
        final ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(final ShareItem item) {
                PkApi.loadShareUsers(rasId, new ResultCallback<ShareUserEntity>() {
                    @Override
                    public void onSuccess(int code, String message, ShareUserEntity result) {
                        ShareHelper.shareTo(MainActivity.this, item, result);
                        pendingShareId = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Same lookup, create, show and select steps as showMineTab, with the tag "single_game" and
     * tab index 1.
     */
    private void showSingleGameTab() {
        final View tabView = mTabSingleGameView;
        if (singleGameFragment == null) {
            singleGameFragment = (HomeSingleGameFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_game");
            if (singleGameFragment == null) {
                singleGameFragment = new HomeSingleGameFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, singleGameFragment, "single_game")
                        .commit();
            }
        }
        showFragment(singleGameFragment);
        selectTab(tabView);

        EventBusHelper.post(new SwitchHomeTabEvent(1));
    }

    /**
     * Clearing both tabs first leaves exactly one of the two selected. The click handlers use that
     * selected state to detect a repeat tap.
     */
    private void selectTab(View tab) {
        mTabSingleGameView.setSelected(false);
        mTabMineView.setSelected(false);

        tab.setSelected(true);
    }

    /**
     * CLEAR_TOP|SINGLE_TOP brings an existing MainActivity to the front, closing the activities
     * above it, and delivers the intent through onNewIntent. The logout extra selects the first
     * branch in handleIntent.
     */
    public static void launchWithLogout(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("logout", true);
        activity.startActivity(intent);
    }

    /**
     * These extras are read by the enter_single_game branch of handleIntent.
     */
    public static void launchSingleGame(Context context, WawaEntity gameInfoEntity,
                                        GameRoomEntity gameRoomEntity) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("enter_single_game", true);
        intent.putExtra("game_info", gameInfoEntity);
        intent.putExtra("game_video_room", gameRoomEntity);
        context.startActivity(intent);
    }

    /**
     * These extras are read by the enter_multi_game branch, which also passes the participation
     * entity stored under "sign_info".
     */
    public static void launchMultiGame(Context context, WawaEntity gameInfoEntity,
                                       GameRoomEntity gameRoomEntity, PkParticipateEntity pkParticipateEntity) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("enter_multi_game", true);
        intent.putExtra("game_info", gameInfoEntity);
        intent.putExtra("game_video_room", gameRoomEntity);
        intent.putExtra("sign_info", pkParticipateEntity);
        context.startActivity(intent);
    }

    /**
     * Here "game_info" holds a PkInfoEntity, not a WawaEntity, which matches the cast in the
     * participate branch.
     */
    public static void launchParticipateMultiGame(Context context, PkInfoEntity pkInfoEntity) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("participate_multi_game", true);
        intent.putExtra("game_info", pkInfoEntity);
        context.startActivity(intent);
    }

    public static void launchHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void launchSingleGameTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("single_game_tab", true);
        context.startActivity(intent);
    }

    /**
     * Adds NEW_TASK so it can be called from a context that is not an activity. The URI is stored
     * as intent data for the last branch of handleIntent.
     */
    public static void launchWithUri(Context context, String uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Does nothing when no instance is alive.
     */
    public static void relaunchWithLogout() {
        if (instance != null) {
            MainActivity.launchWithLogout(instance);
        }
    }

    /**
     * Starts the upload service 2000 ms after onCreate, using a Handler on the main thread. The
     * start is skipped if the activity is already finishing by then.
     */
    private void startUploadService() {
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          if (isFinishing()) {
                                              return;
                                          }
                                          startService(new Intent(MainActivity.this, UploadFailVideoService.class));
                                      }
                                  },
                2 * 1000
        );
    }
}
