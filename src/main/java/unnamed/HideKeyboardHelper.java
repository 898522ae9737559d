/*
 * Hides the soft keyboard when a touch lands outside the text fields of an activity. The
 * constructor collects once every EditText under android.R.id.content and the views for the given
 * exclude ids, so the layout must already be set. handleTouchEvent acts only on ACTION_DOWN. It
 * hides the keyboard when the touch is outside the excluded views and outside every collected
 * field while one of those fields has focus. Fields added to the layout after construction are not
 * tracked.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class HideKeyboardHelper {
    private Activity activity;
    /**
     * The list serves the focus check with contains, and the editTexts array built from it serves
     * the hit test.
     */
    private List<EditText> editTextList = new ArrayList<EditText>();
    private EditText[] editTexts;
    /**
     * Starts empty, so isTouchInsideViews receives an empty array rather than null when no exclude
     * ids are given.
     */
    private View[] views = {};

    public HideKeyboardHelper(Activity activity, int[] excludeViewIds) {
        this.activity = activity;
        initEditTexts();
        if (excludeViewIds != null && excludeViewIds.length > 0) {
            List<View> list = new ArrayList<View>();
            for (int id : excludeViewIds) {
                View view = this.activity.findViewById(id);
                // Ids with no matching view in the layout are skipped.
                if (view != null) {
                    list.add(view);
                }
            }
            views = list.toArray(new View[list.size()]);
        }
    }

    private void initEditTexts() {
        //得到当前界面的所有EditText的集合
        findEditTexts(this.activity.findViewById(android.R.id.content));
        log("findEditText count: " + editTextList.size());
        editTexts = editTextList.toArray(new EditText[editTextList.size()]);
    }

    /**
     * 递归查找当前Activity中的所有EditText
     */
    private void findEditTexts(View rootView) {
        // Only ViewGroup children are descended into. A leaf child that is not an EditText is
        // ignored, and the root itself is collected when it is an EditText.
        if (rootView instanceof ViewGroup) {
            ViewGroup rootViewGroup = (ViewGroup) rootView;
            int childCount = rootViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = rootViewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    findEditTexts(childView);
                } else if (childView instanceof EditText) {
                    editTextList.add((EditText) childView);
                }
            }
        } else if (rootView instanceof EditText) {
            editTextList.add((EditText) rootView);
        }
    }

    private static void log(String content) {
        Log.d("HideKeybordOutside", content);
    }

    public void hideKeyboard(Activity activity) {
        // Nothing happens when no view holds focus, since there is no window token to hide the
        // keyboard from.
        if (this.activity.getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager)
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void handleTouchEvent(MotionEvent touchEvent) {
        if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //点击的区域不在排除的view内
            if (!isTouchInsideViews(views, touchEvent)) {
                View currentFocusView = activity.getCurrentFocus();
                // No focus, or focus on a view that is not one of the collected fields, leaves the
                // keyboard as it is.
                if (currentFocusView != null && editTextList.contains(currentFocusView)) {
                    //如果焦点所在的View是EditText
                    if (!isTouchInsideViews(editTexts, touchEvent)) {
                        //如果点击的区域不是任何一个EditText
                        hideKeyboard(activity);
                    }
                }
            }
        }

    }

    public boolean isTouchInsideViews(View[] views, MotionEvent touchEvent) {
        if (views == null || views.length == 0) {
            return false;
        }
        // A single array is reused to receive each view's top-left screen position in turn.
        int[] leftTop = {0, 0};

        for (View view : views) {
            view.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. A view
            // at left 100 with width 200 accepts x only between 100 and 300, both excluded.
            if (touchEvent.getX() > left && touchEvent.getX() < right && touchEvent.getY() > top && touchEvent.getY() < bottom) {
                // 如果是触摸在视图内
                return true;
            }
        }
        return false;
    }
}
