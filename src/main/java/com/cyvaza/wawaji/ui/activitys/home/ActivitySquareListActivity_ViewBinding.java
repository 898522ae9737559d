/*
 * Butter Knife binding for ActivitySquareListActivity: the constructor finds recycler_view in the
 * source view and assigns it to the activity's field, failing if that view is absent. unbind
 * clears both the field and the held target.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;

public class ActivitySquareListActivity_ViewBinding implements Unbinder {
  private ActivitySquareListActivity target;

  @UiThread
  public ActivitySquareListActivity_ViewBinding(ActivitySquareListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySquareListActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
