/*
 * Connects each field of a CatchItemViewBinder.ViewHolder to its view in an inflated catch-item
 * row and releases those references again, following the ButterKnife Unbinder contract. The
 * constructor looks up every view under the given source at once, and unbind() clears them all and
 * may succeed only once.
 */
package com.cyvaza.wawaji.ui.activitys.pk.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;

public class CatchItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private CatchItemViewBinder.ViewHolder target;

  @UiThread
  public CatchItemViewBinder$ViewHolder_ViewBinding(CatchItemViewBinder.ViewHolder target, View source) {
    this.target = target;

    // The quoted field text names the field in the error raised when a required id is missing from
    // the layout.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CustomImageView.class);
    target.overlay = Utils.findRequiredView(source, R.id.avatar_over_layout, "field 'overlay'");
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.userInfo = Utils.findRequiredView(source, R.id.user_info_layout, "field 'userInfo'");
    target.wawaVideo = Utils.findRequiredView(source, R.id.wawa_video_layout, "field 'wawaVideo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CatchItemViewBinder.ViewHolder target = this.target;
    // A second unbind() finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.overlay = null;
    target.nickName = null;
    target.time = null;
    target.userInfo = null;
    target.wawaVideo = null;
  }
}
