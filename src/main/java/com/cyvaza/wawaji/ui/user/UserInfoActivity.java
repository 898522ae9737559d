/*
 * Shows the signed-in user's profile header (avatar, nickname, ID), the catch count and rank, and
 * a two-page pager below it, all read from the UserInfoPrefs singleton. The pager and the
 * segmented radio group each drive the other, and the current page decides whether the header
 * shows single-play or PK stats. The activity registers itself as a preference listener in
 * onCreate and unregisters in onDestroy, so changes to the avatar, nickname or stat keys redraw
 * the header while it is alive. A share entity is prefetched at creation, and the toolbar share
 * menu uses it, fetching it again only if it is still null. A LogoutEvent closes the screen.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.common.widget.AppBarStateChangeListener;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.common.widget.SegmentedGroup;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.core.events.LogoutEvent;
import com.cyvaza.wawaji.ui.activitys.game.PkRankActivity;
import com.cyvaza.wawaji.ui.activitys.game.SingleRankActivity;
import com.cyvaza.wawaji.ui.user.fragments.UserBabyFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserDollFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.EmptyCallback;
import unnamed.HttpApi2;
import unnamed.Logger;
import unnamed.ResultCallback;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.UserInfoPrefs;

public class UserInfoActivity extends BaseLayoutActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Starts the screen with a plain intent; it reads no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsingtoolbarlayout)
    CollapsingToolbarLayout mToolbarLayout;
    @BindView(R.id.avatar)
    CustomImageView mAvatarView;
    @BindView(R.id.nickname)
    TextView mNicknameView;
    @BindView(R.id.user_id)
    TextView mUserIdView;
    @BindView(R.id.user_catch_num_text)
    TextView mCatchNumText;
    @BindView(R.id.user_catch_tip_text)
    TextView mCatchTipText;
    @BindView(R.id.user_rank_num_text)
    TextView mRankNumText;
    @BindView(R.id.edit_user_info)
    TextView mEditUserView;
    @BindView(R.id.segmented_group)
    SegmentedGroup mSegmentedGroup;
    @BindView(R.id.segmented_item_person)
    RadioButton mSegmentedItemPerson;
    @BindView(R.id.segmented_item_pk)
    RadioButton mSegmentedItemPk;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar_title_nickname)
    TextView mTitleNameView;

    /**
     * Stays null until a loadShareUser call succeeds; shareToPlatform checks it and fetches on
     * demand when it is still null.
     */
    ShareUserEntity shareUser;
    UserInfoPrefs userManager;
    /**
     * Set by the share dialog just before shareToPlatform runs, so the asynchronous fetch there
     * shares to the platform picked last.
     */
    ShareItem sharePlatform;


    /**
     * Runs on create and again whenever the "avatar" or "nickname" preference key changes.
     */
    private void refreshUserProfile() {
        mAvatarView.setCircleAvatarUrl(userManager.getAvatar());
        mNicknameView.setText(userManager.getNickname());
        mUserIdView.setText("ID: " + userManager.getIdNum());
    }

    /**
     * Starts from the single-play counts and swaps in the PK counts only when the pager is on page
     * 1, so it must run again after every page change. A rank of 0 or below shows the unranked
     * text, and 12 shows "12". If no stat is stored yet, the views keep their current text.
     */
    private void refreshUserStats() {
        UserInfoStatEntity userStat = userManager.getStat();
        if (userStat != null) {
            int catchNum = userStat.getCrawlSuccessNum();
            int sortNum = userStat.getSortNum();
            mCatchTipText.setText("抓到");
            if (mViewPager.getCurrentItem() == 1) {
                catchNum = userStat.getPkCrawlSuccessNum();
                sortNum = userStat.getSortPkNum();
                mCatchTipText.setText("胜出");
            }
            mCatchNumText.setText(catchNum+"");
            if (sortNum<=0) mRankNumText.setText("未上榜");
            else mRankNumText.setText(sortNum+"");
        }
    }


    /**
     * Returns 0 here; the screen's layout is supplied by getLayoutId below.
     */
    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_user_info_container;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before the click listeners, the refresh calls and registerListener
        // below, which all read it.
        userManager = UserInfoPrefs.getInstance();
        mEditUserView.setVisibility(View.VISIBLE);
        mEditUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative app bar top means the header has been scrolled up at least partly,
                // and taps on the edit button are ignored in that state.
                if (mAppBarLayout.getTop()<0) return;
                EditUserInfoActivity.start(UserInfoActivity.this);
            }
        });

        mAvatarView.setVisibility(View.VISIBLE);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAppBarLayout.getTop()<0) return;
                // A null or empty avatar is passed on as an empty string, never as null.
                if (!TextUtils.isEmpty(userManager.getAvatar())) {
                    UserImageActivity.start(UserInfoActivity.this, userManager.getAvatar());
                } else {
                    UserImageActivity.start(UserInfoActivity.this, "");
                }
            }
        });


        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Logger.log("status " + state.name());

                // Intermediate states leave the title as it was, so the nickname appears only once
                // the bar is fully collapsed and is cleared once it is fully expanded.
                if (state == State.EXPANDED) {
                    mTitleNameView.setText("");
                } else if (state == State.COLLAPSED) {
                    //折叠收缩状态显示昵称
                    mTitleNameView.setText(userManager.getNickname());
                }
            }
        });
        // The stats are drawn before setupPager attaches the adapter, while the current item is
        // still 0, so the first render shows single-play stats.
        refreshUserProfile();
        refreshUserStats();
        getToolbar().setDrawBottomLine(false);
        setupPager();
        // Registered only after the first refresh; onDestroy removes it so preference changes stop
        // reaching a finished activity.
        userManager.registerListener(this);

        // Prefetches the share entity so a later share can go straight out; a failure only shows a
        // toast, and shareToPlatform then retries.
        HttpApi2.loadShareUser(null, userManager.getUid(), new ResultCallback<ShareUserEntity>() {
            @Override
            public void onSuccess(int code, String msg, ShareUserEntity entity) {
                shareUser = entity;
            }
            @Override
            public void onError(Throwable throwable) {
                showToast(throwable.getMessage());
            }
        });
        // Asks the server for the user's own info; the EmptyCallback means nothing in this class
        // handles the result.
        loadUserSummary();
    }

    @OnClick(R.id.rank_setting)
    public void onClickRank() {
        // Opens the ranking that matches the visible page: page 0 is single play, and any other
        // page is PK.
        if (mViewPager.getCurrentItem() == 0) {
            SingleRankActivity.start(this);
        } else {
            PkRankActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the preference listener before the base class tears the activity down.
        userManager.unregisterListener(this);
        super.onDestroy();
    }

    private void showShareDialog() {
        ShareBottomDialog dialog = ShareBottomDialog.createShare(this);
        // Stores the chosen platform before sharing, because shareToPlatform reads it from the
        // field rather than from a parameter.
        dialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
            @Override
            public void onShareItemClick(ShareItem item) {
                sharePlatform = item;
                shareToPlatform();
            }
        });
        dialog.show();
    }

    private void setupPager() {
        // Checked before the group listener is attached, so this initial check does not move the
        // pager.
        mSegmentedItemPerson.setChecked(true);
        mViewPager.setAdapter(new UserPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 1 maps to the PK button, and every other position checks the person
                // button, which matches the group listener's mapping the other way.
                if (position == 1) {
                    mSegmentedItemPk.setChecked(true);
                } else {
                    mSegmentedItemPerson.setChecked(true);
                }
                // Re-reads the stats for the new page, swapping single and PK numbers and the tip
                // label.
                refreshUserStats();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                if (id == mSegmentedItemPk.getId()) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * Runs on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }

    private void loadUserSummary() {
        HttpApi2.loadSelfInfo(new EmptyCallback());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only these preference keys trigger a redraw; the profile and stats are refreshed
        // separately.
        if (TextUtils.equals(s, "avatar") || TextUtils.equals(s, "nickname")) {
            refreshUserProfile();
        } else if (TextUtils.equals(s, "user_info_stat")) {
            refreshUserStats();
        }
    }

    /**
     * Two fixed pages: page 0 is UserDollFragment and page 1 is UserBabyFragment, each built with
     * the uid read from UserInfoPrefs when the page is first created.
     */
    static class UserPagerAdapter extends FragmentPagerAdapter {

        public UserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            return i == 1 ? UserBabyFragment.newInstance(UserInfoPrefs.getInstance().getUid()) : UserDollFragment.newInstance(UserInfoPrefs.getInstance().getUid());
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        // Only the share item is handled here; every other item goes to the base class, and its
        // result is returned.
        if (item.getItemId()==R.id.share) {
            showShareDialog();
            handle = true;
        } else handle = super.onOptionsItemSelected(item);
        return handle;
    }

    /**
     * Shares at once when the entity is cached; otherwise it fetches it, caches it for later
     * shares and then shares, and a failed fetch only shows a toast.
     */
    private void shareToPlatform () {
        if (shareUser != null) {
            ShareHelper.shareTo(this, sharePlatform, shareUser);
        } else {
            HttpApi2.loadShareUser(this, userManager.getUid(), new ResultCallback<ShareUserEntity>() {
                @Override
                public void onSuccess(int code, String msg, ShareUserEntity entity) {
                    shareUser = entity;
                    ShareHelper.shareTo(UserInfoActivity.this, sharePlatform, shareUser);
                }
                @Override
                public void onError(Throwable throwable) {
                    showToast(throwable.getMessage());
                }
            });
        }
    }

}
