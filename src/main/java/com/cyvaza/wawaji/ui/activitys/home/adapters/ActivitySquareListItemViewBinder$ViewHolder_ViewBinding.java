/*
 * Connects a ViewHolder's image, name and time fields to views found by ID in the given source
 * view, and clears those fields again on unbind. The target reference is the only state; unbind
 * nulls it so that a second unbind is detected.
 */
package com.cyvaza.wawaji.ui.activitys.home.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.ui.widget.ActivityImageView;

public class ActivitySquareListItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private ActivitySquareListItemViewBinder.ViewHolder target;

  @UiThread
  public ActivitySquareListItemViewBinder$ViewHolder_ViewBinding(ActivitySquareListItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.image = Utils.findRequiredViewAsType(source, R.id.activity_image, "field 'image'", ActivityImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.activity_time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySquareListItemViewBinder.ViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.time = null;
  }
}
