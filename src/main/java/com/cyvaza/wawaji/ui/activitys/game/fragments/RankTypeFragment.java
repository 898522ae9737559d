/*
 * Hosts three leaderboard pages (day, week and all-time) in a ViewPager under a segmented radio
 * control and keeps the two in step. Swiping checks the matching button, and checking a button
 * moves the pager. The "uid" argument defaults to the current user's id and "type" defaults to
 * "type_single". Both are handed to RankPagerAdapter, which builds one RankListFragment per page
 * with the matching rank type string.
 */
package com.cyvaza.wawaji.ui.activitys.game.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutFragment;
import com.cyvaza.wawaji.common.widget.SegmentedGroup;

import unnamed.UserInfoPrefs;

public class RankTypeFragment extends BaseLayoutFragment {

    /**
     * Indexed by pager position: 0 for day, 1 for week and 2 for all-time. That is why the array
     * is built in that order rather than the order of the bindings.
     */
    RadioButton[] tabButtons;

    @BindView(R.id.segmented_group)
    SegmentedGroup mSegmentedGroup;

    @BindView(R.id.segmented_item_day)
    RadioButton mSegmentedItemDay;

    @BindView(R.id.segmented_item_all)
    RadioButton mSegmentedItemAll;

    @BindView(R.id.segmented_item_week)
    RadioButton mSegmentedItemWeek;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_rank_type;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabButtons = new RadioButton[]{mSegmentedItemDay, mSegmentedItemWeek, mSegmentedItemAll};

        // This is checked before the listener below is attached, so it does not move the pager.
        // The pager starts on page 0 anyway.
        mSegmentedItemDay.setChecked(true);
        int uid = getArguments().getInt("uid", UserInfoPrefs.getInstance().getUid());
        String type = getArguments().getString("type", "type_single");
        mViewPager.setAdapter(new RankPagerAdapter(getChildFragmentManager(), uid, type));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is always 0 to 2 because getCount returns 3.
                tabButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each button to its page. Checking a button from onPageSelected lands here
                // and targets the page already selected.
                if (checkedId == mSegmentedItemDay.getId()) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == mSegmentedItemWeek.getId()) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(2);
                }
            }
        });


    }

    /**
     * Supplies the page fragments. RankListFragment also reads DAY_TYPES and PK_TYPES to pick the
     * stat fields for each board, so their order must match the page order.
     */
    static class RankPagerAdapter extends FragmentPagerAdapter {

        static final String[] DAY_TYPES = new String[]{"day", "week", "all"};
        static final String[] PK_TYPES = new String[]{"pkDay", "pkWeek", "pkAll"};
        private int uid;
        private String rankType;


        public RankPagerAdapter(FragmentManager fm, int uid, String rankType) {
            super(fm);
            this.uid = uid;
            this.rankType = rankType;
        }

        /**
         * "type_single" selects the catch boards, and any other type value selects the PK boards.
         * Example: position 1 gives "week" for "type_single" and "pkWeek" otherwise.
         */
        private String getTypeName(int position) {
            return TextUtils.equals("type_single", rankType) ? DAY_TYPES[position] : PK_TYPES[position];
        }


        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
            // so these arguments stay fixed for the page's lifetime.
            Bundle bundle = new Bundle();
            bundle.putInt("uid", uid);
            String type = getTypeName(position);
            bundle.putString("type", type);
            RankListFragment fragment = new RankListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }


    }
}
