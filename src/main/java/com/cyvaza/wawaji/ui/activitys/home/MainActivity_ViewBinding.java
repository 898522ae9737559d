/*
 * Connects MainActivity's bottom tabs and unread counter to their views: the constructor looks up
 * each required view, stores it in the activity's field, and attaches a debouncing click listener
 * that forwards to the matching handler. The binding keeps its own references to the clicked views
 * so that unbind can detach their listeners after clearing the activity's fields; unbind may run
 * only once.
 */
package com.cyvaza.wawaji.ui.activitys.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewSingleGame;

  private View viewWebGame;

  private View viewMine;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the description string names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.home_single_game, "field 'mTabSingleGameView' and method 'onClickSingleGame'");
    target.mTabSingleGameView = view;
    viewSingleGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSingleGame(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_mine, "field 'mTabMineView' and method 'onClickMine'");
    target.mTabMineView = view;
    viewMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMine(v);
      }
    });
    target.mMineUnreadNumText = Utils.findRequiredViewAsType(source, R.id.mine_unread_num_text, "field 'mMineUnreadNumText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_web_game, "field 'mAppHomeWebGame' and method 'onClickTabGame'");
    // castView checks that the view found is a CustomImageView before assigning the field; this
    // tab's handler takes no view argument.
    target.mAppHomeWebGame = Utils.castView(view, R.id.home_web_game, "field 'mAppHomeWebGame'", CustomImageView.class);
    viewWebGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTabGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSingleGameView = null;
    target.mTabMineView = null;
    target.mMineUnreadNumText = null;
    target.mAppHomeWebGame = null;

    viewSingleGame.setOnClickListener(null);
    viewSingleGame = null;
    viewMine.setOnClickListener(null);
    viewMine = null;
    viewWebGame.setOnClickListener(null);
    viewWebGame = null;
  }
}
