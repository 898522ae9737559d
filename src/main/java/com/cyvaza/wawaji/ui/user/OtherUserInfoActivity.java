/*
 * Shows another user's profile: a header and stats loaded once by uid, above a two-page pager of
 * that user's items. The pager and a segmented radio group mirror each other. Each page change
 * redraws the stats, because page 1 shows PK counts and the other page shows single-play counts.
 * All the figures come from the one loaded UserInfoEntity, so switching pages sends no new
 * request.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.common.widget.SegmentedGroup;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;
import com.cyvaza.wawaji.ui.user.fragments.UserBabyFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserDollFragment;

import unnamed.HttpApi2;
import unnamed.ResultCallback;

/**
 * Profile screen of another user, opened with the user's uid. It uses the layout of
 * UserInfoActivity: header and stats from user/info, and the caught single and PK items of that
 * uid in two pages.
 */
public class OtherUserInfoActivity extends BaseLayoutActivity {

    /**
     * The uid travels as the "uid" int extra, and onCreate reads it back with 0 as the default.
     */
    public static void open(Context context, int uid) {
        Intent intent = new Intent(context, OtherUserInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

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
    @BindView(R.id.segmented_group)
    SegmentedGroup mSegmentedGroup;
    @BindView(R.id.segmented_item_person)
    RadioButton mSegmentedItemPerson;
    @BindView(R.id.segmented_item_pk)
    RadioButton mSegmentedItemPk;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Profile id from the intent, 0 when the extra is missing; it is also passed to both pages.
     */
    private int uid;
    /**
     * Null until loadUserInfo succeeds with a non-null entity; refreshUserStats does nothing while
     * it is null.
     */
    private UserInfoEntity userInfo;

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
        uid = getIntent().getIntExtra("uid", 0);
        getToolbar().setDrawBottomLine(false);
        // The pager is built before the request, so the item pages load without waiting for the
        // profile.
        setupPager();
        HttpApi2.loadUserInfo(uid, new ResultCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(int code, String msg, UserInfoEntity entity) {
                // A null entity leaves the header and stats blank.
                if (entity == null) {
                    return;
                }
                userInfo = entity;
                mAvatarView.setCircleAvatarUrl(entity.getAvatar());
                mNicknameView.setText(entity.getNickName());
                mUserIdView.setText("ID: " + entity.getIdNum());
                // The stats depend on the current page, so they are drawn through refreshUserStats
                // rather than here.
                refreshUserStats();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure only shows a toast, and the header stays empty.
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Same figures as UserInfoActivity: page 1 shows the PK figures, any other page the single-play
     * ones; a rank of 0 or below shows "未上榜".
     */
    private void refreshUserStats() {
        UserInfoStatEntity userStat = userInfo != null ? userInfo.getStat() : null;
        if (userStat != null) {
            int catchNum = userStat.getCrawlSuccessNum();
            int sortNum = userStat.getSortNum();
            mCatchTipText.setText("抓到");
            // Example: on page 1 with a PK success count of 3 and a PK rank of 0, the screen shows
            // 3 under 胜出 and 未上榜 as the rank.
            if (mViewPager.getCurrentItem() == 1) {
                catchNum = userStat.getPkCrawlSuccessNum();
                sortNum = userStat.getSortPkNum();
                mCatchTipText.setText("胜出");
            }
            mCatchNumText.setText(catchNum + "");
            // Ranks of 0 and below both count as unranked; for example, a rank of 5 shows "5".
            if (sortNum <= 0) mRankNumText.setText("未上榜");
            else mRankNumText.setText(sortNum + "");
        }
    }

    private void setupPager() {
        // This button is checked before the group listener is attached, so checking it does not
        // move the pager.
        mSegmentedItemPerson.setChecked(true);
        mViewPager.setAdapter(new OtherUserPagerAdapter(getSupportFragmentManager(), uid));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step with swipes. The group listener then asks for the
                // page already shown, which ends the cycle.
                if (position == 1) {
                    mSegmentedItemPk.setChecked(true);
                } else {
                    mSegmentedItemPerson.setChecked(true);
                }
                refreshUserStats();
            }
        });
        mSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // Any checked id other than the PK button selects page 0.
                mViewPager.setCurrentItem(id == mSegmentedItemPk.getId() ? 1 : 0);
            }
        });
    }

    /**
     * Page 0 is UserDollFragment and page 1 is UserBabyFragment, both for the shown uid.
     */
    static class OtherUserPagerAdapter extends FragmentPagerAdapter {
        private final int uid;

        OtherUserPagerAdapter(FragmentManager fm, int uid) {
            super(fm);
            this.uid = uid;
        }

        @Override
        public int getCount() {
            // The count is fixed at two pages, matching the two segmented buttons.
            return 2;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only for pages it has not created yet, so each
            // fragment is built with the uid once.
            return i == 1 ? UserBabyFragment.newInstance(uid) : UserDollFragment.newInstance(uid);
        }
    }
}
