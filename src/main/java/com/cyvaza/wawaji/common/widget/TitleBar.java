/*
 * Builds the bar in code as a frame with a left slot at the start, a title centered over the whole
 * width, a right slot at the end and a one-pixel bottom line. Every left or right setter clears
 * its slot first and then adds at most one view, so the last call wins. Several setters are
 * aliases that end in setLeftIcon, setRightIcon or setRightText, and all views come from
 * createIcon and createText, which share padding, color and click handling.
 */
package com.cyvaza.wawaji.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

/**
 * Title bar of the base screens: a left slot, a centered title, a right slot and a bottom line.
 * The right text, button and action rows are TextViews with id "text" in the right slot.
 */
public class TitleBar extends FrameLayout {
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView titleView;
    private View bottomLine;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftContainer = new LinearLayout(context);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // Centered in the frame rather than between the slots, so the title stays in the middle of
        // the bar whatever the slot widths are.
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0x1F000000);
        // The height of 1 is in pixels, not dp.
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Views a caller adds here directly are removed by the next right-slot setter.
     */
    public ViewGroup getRightMenuContainer() {
        return rightContainer;
    }

    public void setDrawBottomLine(boolean draw) {
        bottomLine.setVisibility(draw ? VISIBLE : GONE);
    }

    /**
     * Shows a back icon on the left, or clears the left slot when listener is null.
     */
    public void setBackButton(OnClickListener listener) {
        // Clearing first keeps repeated calls from stacking icons.
        leftContainer.removeAllViews();
        if (listener != null) {
            leftContainer.addView(createIcon(R.drawable.ic_back_icon, listener));
        }
    }

    public void setLeftIcon(int drawableRes, OnClickListener listener) {
        leftContainer.removeAllViews();
        leftContainer.addView(createIcon(drawableRes, listener));
    }

    public void setLeftMenu(int drawableRes, OnClickListener listener) {
        setLeftIcon(drawableRes, listener);
    }

    /**
     * Resolves textRes to a string and builds the same kind of text view as the right slot, so it
     * also gets the id text.
     */
    public void setLeftButton(int textRes, OnClickListener listener) {
        leftContainer.removeAllViews();
        leftContainer.addView(createText(getResources().getString(textRes), 0, listener));
    }

    public void setRightIcon(int drawableRes, OnClickListener listener) {
        rightContainer.removeAllViews();
        rightContainer.addView(createIcon(drawableRes, listener));
    }

    public void setRightMenuIcon(int drawableRes, OnClickListener listener) {
        setRightIcon(drawableRes, listener);
    }

    public void setRightMenu(int drawableRes, OnClickListener listener) {
        setRightIcon(drawableRes, listener);
    }

    /**
     * The other right-text setters call the three-argument form with a size of 0, except
     * setRightAction, which passes its size on.
     */
    public void setRightText(String text, OnClickListener listener) {
        setRightText(text, 0, listener);
    }

    /**
     * textSizeRes is a dimension resource, 0 keeps the default size.
     */
    public void setRightText(String text, int textSizeRes, OnClickListener listener) {
        rightContainer.removeAllViews();
        rightContainer.addView(createText(text, textSizeRes, listener));
    }

    public void setRightTextButton(String text, OnClickListener listener) {
        setRightText(text, 0, listener);
    }

    public void setRightButton(String text, OnClickListener listener) {
        setRightText(text, 0, listener);
    }

    public void setRightButton(int textRes, OnClickListener listener) {
        setRightText(getResources().getString(textRes), 0, listener);
    }

    public void setRightAction(String text, int textSizeRes, OnClickListener listener) {
        setRightText(text, textSizeRes, listener);
    }

    /**
     * Converts dp to pixels and truncates, e.g. dp(12) is 24 at density 2 and dp(4) is 6 at
     * density 1.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The icon with its word beside it, so that the control reads while its art is a placeholder; no id "text".
     */
    private View createIcon(int drawableRes, OnClickListener listener) {
        int word = iconWord(drawableRes);
        TextView icon = createText(word != 0 ? getResources().getString(word) : "", 0, listener);
        // createText gave the view the id text; resetting it to NO_ID keeps icons out of lookups
        // for R.id.text.
        icon.setId(View.NO_ID);
        // The drawable sits at the start of the word; for an unmapped drawable the word is empty
        // and only the image shows.
        icon.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        icon.setCompoundDrawablePadding(dp(4));
        return icon;
    }

    /**
     * Maps four drawables to their word strings; any other resource gives 0.
     */
    private int iconWord(int drawableRes) {
        switch (drawableRes) {
            case R.drawable.ic_back_icon:
                return R.string.word_back;
            case R.drawable.ic_menu_share_icon:
                return R.string.word_share;
            case R.drawable.ic_menu_setting_icon:
                return R.string.word_setting;
            case R.drawable.ic_title_menu_rank_icon:
                return R.string.word_rank;
            default:
                return 0;
        }
    }

    private TextView createText(String text, int textSizeRes, OnClickListener listener) {
        TextView textView = new TextView(getContext());
        // The shared id lets callers find the current button with findViewById(R.id.text) on the
        // bar or its slot.
        textView.setId(R.id.text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        if (textSizeRes != 0) {
            // getDimension already returns pixels scaled for density, so the size is applied in PX
            // to avoid scaling it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeRes));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // 12dp on each side widens the touch area, and the MATCH_PARENT height below makes the
        // full bar height tappable.
        textView.setPadding(dp(12), 0, dp(12), 0);
        textView.setOnClickListener(listener);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }
}
