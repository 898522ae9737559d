/*
 * Connects SettingActivity to its layout: six views are stored in the activity's fields (five
 * switch buttons and the cache text), and seven more views only get click listeners that forward
 * to the activity's handlers. Since those seven have no field on the activity, the binding keeps
 * them itself so that unbind can remove their listeners. Clicks pass through ButterKnife's
 * debouncing listener, which drops rapid repeat clicks. unbind clears the activity fields, then
 * detaches every listener, and throws if called a second time.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvaza.wawaji.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Held only for unbind, which needs these views to detach their click listeners; the activity
   * has no fields for them.
   */
  private View viewLogout;

  private View viewCheckUpdate;

  private View viewAbout;

  private View viewPrivateProtocol;

  private View viewCommonQa;

  private View viewAddress;

  private View viewClearCache;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the requested type, so a layout
    // change that drops or retypes one of these views fails here, when the binding is created.
    target.mSbMusicBg = Utils.findRequiredViewAsType(source, R.id.setting_sb_bg_music, "field 'mSbMusicBg'", SwitchButton.class);
    target.mSbMusicBtn = Utils.findRequiredViewAsType(source, R.id.setting_sb_btn_music, "field 'mSbMusicBtn'", SwitchButton.class);
    target.mVibrateBtn = Utils.findRequiredViewAsType(source, R.id.setting_sb_vibrate_btn, "field 'mVibrateBtn'", SwitchButton.class);
    target.mLightMuteBtn = Utils.findRequiredViewAsType(source, R.id.setting_sb_light_mute_btn, "field 'mLightMuteBtn'", SwitchButton.class);
    target.mNoticeBtn = Utils.findRequiredViewAsType(source, R.id.setting_sb_btn_notice, "field 'mNoticeBtn'", SwitchButton.class);
    target.cacheText = Utils.findRequiredViewAsType(source, R.id.cacheText, "field 'cacheText'", TextView.class);
    // The description names only a method because this view is not stored on the activity; it
    // serves solely as a click target.
    view = Utils.findRequiredView(source, R.id.setting_logout, "method 'onClickLogout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_check_update, "method 'onClickCheckUpdate'");
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCheckUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'onClickAbout'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_private_protocol, "method 'onClickPrivateProtocol'");
    viewPrivateProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPrivateProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_common_qa, "method 'onClickCommonQa'");
    viewCommonQa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCommonQa();
      }
    });
    // The common QA and address rows use ids with a mine_ prefix, so the settings layout must
    // define them under those names.
    view = Utils.findRequiredView(source, R.id.mine_address, "method 'onClickAddress'");
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_recv_clear_cache, "method 'clearCache'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCache();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // The first call nulls target, so a second call throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbMusicBg = null;
    target.mSbMusicBtn = null;
    target.mVibrateBtn = null;
    target.mLightMuteBtn = null;
    target.mNoticeBtn = null;
    target.cacheText = null;

    // Once the activity's fields are cleared, each listener is removed so the views stop
    // referencing the anonymous listeners, which hold the activity.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewPrivateProtocol.setOnClickListener(null);
    viewPrivateProtocol = null;
    viewCommonQa.setOnClickListener(null);
    viewCommonQa = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
  }
}
