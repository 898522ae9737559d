/*
 * Hosts two tabs of the user's items, single and PK, above a bottom bar used to select items and
 * request delivery. The activity does no selecting or delivering itself: on select or deliver taps
 * it posts EventBus events chosen by the current page, and on start and on every page change it
 * posts the page position. Other code updates the bar through the public methods here, which
 * switch the deliver button on or off, set the selected-count text and toggle the select icons.
 * The deliverEnabled flag, set only by enableDeliver and disableDeliver, decides whether touches
 * on the deliver button get through to its click handler.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseFragment;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.events.DeliverPkWawaEvent;
import com.cyvaza.wawaji.core.events.DeliverWawaEvent;
import com.cyvaza.wawaji.core.events.UserWawaPagePosEvent;
import com.cyvaza.wawaji.core.events.UserWawaSelectEvent;
import com.cyvaza.wawaji.ui.user.fragments.UserWawaFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserWawaPKFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import unnamed.AppNavigator;
import unnamed.DialogHelper;
import unnamed.EventBusHelper;
import unnamed.StatEventLogger;
import unnamed.TabsHelper;
import unnamed.Logger;

public class UserWawaActivity extends BaseLayoutActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserWawaActivity.class));
    }
    /**
     * Puts "key_option" in the intent; onCreate checks only that the extra is present and never
     * reads its value.
     */
    public static void launchWithOption(Context context, int option) {
        Intent intent = new Intent(context, UserWawaActivity.class);
        intent.putExtra("key_option", option);
        context.startActivity(intent);
    }

    /**
     * Parallel to tabFragments: array index equals page index, so the order must stay in line with
     * singlePageIndex 0 and pkPageIndex 1.
     */
    private static final String[] tabTitles
            = {"单人宝贝", "PK宝贝"};
    private static final Class<BaseFragment>[] tabFragments =
            new Class[]{UserWawaFragment.class, UserWawaPKFragment.class};

    @BindView(R.id.tabs)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.deliver_layout)
    FrameLayout deliver_layout;

    @BindView(R.id.deliver_Text)
    TextView deliver_Text;

    @BindView(R.id.select_wawa)
    ImageView mSelectImg;

    @BindView(R.id.unselect_wawa)
    ImageView mUnselectImg;

    @BindView(R.id.select_layout)
    RelativeLayout select_layout;

    @BindView(R.id.selectCount)
    TextView selectCount;

    @BindView(R.id.hint)
    TextView hint;

    /**
     * Starts false, and onCreate calls disableDeliver again, so the button blocks touches until
     * enableDeliver is called.
     */
    private boolean deliverEnabled =false;

    /**
     * Compared against mViewPager.getCurrentItem() in the select, deliver and touch handlers to
     * choose the PK branch.
     */
    public  static int pkPageIndex = 1;

    public static int singlePageIndex = 0;

    /**
     * Posts 1 for the PK page and 0 for the single page; any other current item posts nothing.
     */
    private void postSelectEvent() {
        if (mViewPager.getCurrentItem() == pkPageIndex) {
            Logger.log("PK宝贝选择");
            EventBusHelper.post(new UserWawaSelectEvent(1));
        }else if (mViewPager.getCurrentItem() == singlePageIndex) {
            Logger.log("单人宝贝选择");
            EventBusHelper.post(new UserWawaSelectEvent(0));
        }
    }

    /**
     * Exactly one of the two images stays visible; INVISIBLE keeps the hidden one's space, so the
     * bar does not shift.
     */
    public void hideSelectIcon() {
        mSelectImg.setVisibility(View.INVISIBLE);
        mUnselectImg.setVisibility(View.VISIBLE);
    }

    public void showSelectIcon() {
        mSelectImg.setVisibility(View.VISIBLE);
        mUnselectImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides restyling the button, it sets the flag that lets the touch listener pass taps
     * through to deliverWawa.
     */
    public void enableDeliver(){
        deliver_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.deliver_background));
        deliver_Text.setTextColor(getResources().getColor(R.color.wawa_color_selector));
        deliverEnabled = true;
    }

    public void disableDeliver(){
        deliver_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.deliver_background_unable));
        deliver_Text.setTextColor(getResources().getColor(R.color.unable_deliver_textcolor));
        deliverEnabled = false;
    }

    /**
     * The text is set even when count is 0, but it is then hidden and the hint shows instead; any
     * other count, negatives included, shows the text and hides the hint.
     */
    public void updateSelectCount(int count, Spannable text) {
        Logger.log("count=" +count);
        selectCount.setText(text);
        if(count==0) {
            hint.setVisibility(View.VISIBLE);
            selectCount.setVisibility(View.GONE);
        }else {
            hint.setVisibility(View.GONE);
            selectCount.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.deliver_layout)
    public void deliverWawa() {
       if (mViewPager.getCurrentItem() == pkPageIndex) {
           EventBusHelper.post(new DeliverPkWawaEvent());
           StatEventLogger.logStatEvent(this, "pk_baby_send");
       }else if(mViewPager.getCurrentItem() == singlePageIndex) {
           EventBusHelper.post(new DeliverWawaEvent());
           StatEventLogger.logStatEvent(this, "single_baby_send");
       }
    }

    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    public void showSelectedState() {
        mSelectImg.setVisibility(View.VISIBLE);
        mUnselectImg.setVisibility(View.INVISIBLE);
    }

    public void hideSelectedState() {
        mSelectImg.setVisibility(View.INVISIBLE);
        mUnselectImg.setVisibility(View.VISIBLE);
    }

    /**
     * Also makes the select image unclickable, and nothing in this class makes it clickable again.
     */
    public void lockSelectIcon() {
        mSelectImg.setVisibility(View.INVISIBLE);
        mUnselectImg.setVisibility(View.VISIBLE);
        mSelectImg.setClickable(false);
    }



    @Override
    public int getLayoutId() {
        return R.layout.toolbar_with_tabs_container;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_wawa;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setRightAction(getString(R.string.send_wawa_principle), R.dimen.text_size_15, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openExpress(UserWawaActivity.this);
            }
        });

        // Builds the initial "0 selected" text: the prefix is 4 characters long and "0" is 1, so
        // both spans cover [4, 5) and enlarge and color just the digit.
        String text1 = "已选: "+String.valueOf(0)+" 个";
        Spannable WordtoSpan1 = new SpannableString(text1);
        int highlightTo = "已选: ".length();
        WordtoSpan1.setSpan(new RelativeSizeSpan(1.5f), highlightTo,highlightTo+String.valueOf(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.command_second_color)), highlightTo, highlightTo+String.valueOf(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectCount.setText(WordtoSpan1);

        // Swallow touches while delivery is disabled; otherwise only tint the text
        deliver_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so while delivery is disabled the click on
                // deliver_layout never reaches deliverWawa.
                if (getCurrentPage() == pkPageIndex &&!deliverEnabled) {
                    Logger.log("PK返回");
                    return true;
                }else if(getCurrentPage() == singlePageIndex &&!deliverEnabled) {
                    Logger.log("普通返回");
                    return true;
                }

                // Returning false afterwards keeps normal click handling, so the pressed tint is
                // cosmetic only.
                if (event.getAction() == MotionEvent.ACTION_DOWN||event.getAction() == MotionEvent.ACTION_MOVE) {
                    deliver_Text.setTextColor(getResources().getColor(R.color.black_70));
                }
                if (event.getAction() ==MotionEvent.ACTION_UP) {
                    deliver_Text.setTextColor(getResources().getColor(R.color.black));
                }
                return false;
            }
        });

        // One empty argument bundle per tab, matching the two entries of tabTitles and
        // tabFragments.
        Bundle[] bundles = new Bundle[2];
        for (int i = 0; i < bundles.length; i++) {
            Bundle args = new Bundle();
            bundles[i] = args;
        }
        TabsHelper.setupTabs(this, getSupportFragmentManager(), mTabLayout, mViewPager,
                tabTitles, tabFragments, bundles);
        // The deliver button always starts disabled, whatever the earlier state was.
        disableDeliver();
        // Announces page 0 at start, since no page change event has fired yet.
        UserWawaPagePosEvent event = new UserWawaPagePosEvent();
        event.setCurrentPosition(0);
        EventBusHelper.post(event);
        // With the option extra the pager is forced to page 0, and position 0 is posted a second
        // time.
        if (getIntent().hasExtra("key_option")) {
            mViewPager.setCurrentItem(0);
            UserWawaPagePosEvent event1 = new UserWawaPagePosEvent();
            event1.setCurrentPosition(0);
            EventBusHelper.post(event1);
        }

        // Only positions 0 and 1 post a position event, and each carries the page that was
        // selected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    UserWawaPagePosEvent event = new UserWawaPagePosEvent();
                    event.setCurrentPosition(0);
                    EventBusHelper.post(event);
                }
                else if (position == 1) {
                    UserWawaPagePosEvent event = new UserWawaPagePosEvent();
                    event.setCurrentPosition(1);
                    EventBusHelper.post(event);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Resets the static DialogHelper.callback to null before the base class teardown.
        if (DialogHelper.callback != null) {
            DialogHelper.callback = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.select_layout)
    public void selectLayout() {
        postSelectEvent();
    }

}
