/*
 * Runs the settings screen. Its switches read and write the shared game-settings preferences and
 * the current user's notice preferences. It shows the cache size, computed through an Rx chain,
 * and clears the cache after a confirm dialog. It links to other screens, and logout goes through
 * MainActivity.launchWithLogout. A preference listener keeps the light-mute switch in step with
 * the stored value, and a LogoutEvent closes the screen.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.events.LogoutEvent;
import com.cyvaza.wawaji.core.service.RecordService;
import com.cyvaza.wawaji.ui.user.AddressManagerActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppNavigator;
import unnamed.CacheUtil;
import unnamed.CountdownSubscriber;
import unnamed.DialogHelper;
import rx.functions.Func1;
import unnamed.GameSettingsPrefs;
import unnamed.Logger;
import unnamed.NoticePrefs;
import rx.Observable;
import unnamed.SchedulerTransformers;
import unnamed.StatEventLogger;
import unnamed.UpdateChecker;
import unnamed.UserInfoPrefs;

public class SettingActivity extends BaseLayoutActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set when computing the cache size throws or gives 0. While it is true, clearCache does
     * nothing, and nothing here resets it.
     */
    private boolean cacheSizeError;
    @BindView(R.id.cacheText)
    TextView cacheText;
    @BindView(R.id.setting_sb_bg_music)
    SwitchButton mSbMusicBg;
    @BindView(R.id.setting_sb_btn_music)
    SwitchButton mSbMusicBtn;
    @BindView(R.id.setting_sb_vibrate_btn)
    SwitchButton mVibrateBtn;
    @BindView(R.id.setting_sb_light_mute_btn)
    SwitchButton mLightMuteBtn;
    @BindView(R.id.setting_sb_btn_notice)
    SwitchButton mNoticeBtn;
    private MaterialDialog clearCacheDialog;
    /**
     * settings is the shared GameSettingsPrefs. userSettings holds the notice preferences for the
     * current user's id from UserInfoPrefs.
     */
    private GameSettingsPrefs settings;
    private NoticePrefs userSettings;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each listener writes its switch's state straight to the preferences. The initial states are
     * read from the preferences after the listeners are attached. Toggling light mute also records
     * that the light-mute popup has already been shown.
     */
    private void bindSwitches() {
        mSbMusicBg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                settings.setMusicGameBg(isChecked);
            }
        });
        mSbMusicBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                settings.setMusicGameBtn(isChecked);
            }
        });
        mVibrateBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                settings.setGameVibrate(isChecked);
            }
        });
        mLightMuteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(true);
                settings.setLightMute(isChecked);
            }
        });
        mNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                userSettings.setNoticeBtn(isChecked);
            }
        });

        mSbMusicBg.setCheckedImmediately(settings.isMusicGameBg());
        mSbMusicBtn.setCheckedImmediately(settings.isMusicGameBtn());
        mVibrateBtn.setCheckedImmediately(settings.isGameVibrate());
        mLightMuteBtn.setCheckedImmediately(settings.isLightMute());

        Log.d("[app]", "mUserSettingSp.isOpenNotice()=" + userSettings.isNoticeBtn());

        mNoticeBtn.setCheckedImmediately(userSettings.isNoticeBtn());
    }

    /**
     * Maps the record path to the cache size from CacheUtil through
     * SchedulerTransformers.ioToMain, then writes the formatted size to cacheText. An exception
     * gives a size of 0 and sets the error flag, and any result of 0 sets it too. formatFileSize
     * turns the byte count into a readable KB or MB string.
     */
    private void loadCacheSize() {
        Observable.just(RecordService.getRecordPath())
                .map(new Func1() {
                    public Long computeCacheSize(String input) {
                        Long size = 0L;
                        try {
                            size = CacheUtil.getCacheSize(SettingActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            cacheSizeError = true;
                        }
                        return size;
                    }

                    @Override
                    public Object call(Object o) {
                        return computeCacheSize((String) o);
                    }
                }).compose(SchedulerTransformers.ioToMain())
                .subscribe(new CountdownSubscriber() {
                    public void showCacheSize(Long size) {
                        if (size == 0) {
                            cacheSizeError = true;
                        }

                        String text = Formatter.formatFileSize(SettingActivity.this, size);
                        Logger.log("cache file size: %s", text);
                        cacheText.setText(text);
                    }

                    @Override
                    public void onNext(Object o) {
                        showCacheSize((Long) o);
                    }
                });
    }

    /**
     * Shows a confirm dialog. On confirm it clears the cache, shows a toast and recomputes the
     * size; if the new size is 0, the error flag then blocks later clears.
     */
    @OnClick(R.id.rl_clear_diagnostic)
    public void clearCache() {
        if (cacheSizeError) {
            return;
        }

        clearCacheDialog = DialogHelper.showExchangeDialog(this, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                CacheUtil.clearCache(SettingActivity.this);
                showToast("清除缓存成功");
                loadCacheSize();
            }

            @Override
            public void onCancel() {
            }
        }, getString(R.string.clear_cache_text));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick(R.id.rl_private_delivery_address)
    public void onClickAddress() {
        AddressManagerActivity.start(this);
    }

    @OnClick(R.id.rl_about)
    public void onClickAbout() {
        AboutActivity.start(this);
    }

    @OnClick(R.id.rl_common_qa)
    public void onClickCommonQa() {
        AppNavigator.openNewbieGuide(this);
    }

    /**
     * Opens the privacy page through AppNavigator.
     */
    @OnClick(2131689805)
    public void onClickPrivateProtocol() {
        AppNavigator.openPrivacy(this);
    }

    @OnClick(R.id.rl_check_update)
    public void onClickCheckUpdate() {
        UpdateChecker.checkUpdateWithDialog(this);
    }

    /**
     * The positive button calls MainActivity.launchWithLogout, which runs MainActivity's logout
     * branch, then releases NoticePrefs and finishes. The stat event is logged when the dialog
     * opens, whichever button is chosen.
     */
    @OnClick(R.id.tv_logout)
    public void onClickLogout() {
        new MaterialDialog.Builder(this)
                .content("确定退出登录？")
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MainActivity.launchWithLogout(SettingActivity.this);
                        NoticePrefs.release();
                        finish();
                    }
                })
                .show();

        StatEventLogger.logStatEvent(this, "logout");
    }

    /**
     * settings and userSettings must be set before bindSwitches and loadCacheSize use them. The
     * preference listener registered here is removed in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = GameSettingsPrefs.getInstance();
        userSettings = NoticePrefs.getInstance(UserInfoPrefs.getInstance().getIdNum());
        getContainerLayout().setBackgroundResource(R.drawable.top_round_rect_gray_bg);
        bindSwitches();
        loadCacheSize();
        settings.registerListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settings.unregisterListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    /**
     * Only the "light_mute" key is handled. The switch is reset from the stored value so it
     * follows writes made by other code.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logger.log("onSharedPreferenceChanged " + key);
        if (TextUtils.equals(key, "light_mute")) {
            mLightMuteBtn.setCheckedImmediately(GameSettingsPrefs.getInstance().isLightMute());
        }
    }
}
