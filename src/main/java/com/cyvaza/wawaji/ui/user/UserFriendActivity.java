/*
 * Hosts the follow, fans and friends lists as three pager tabs. TabsHelper builds them from the
 * static title and fragment arrays. After setup, the optional "tab" extra is matched against
 * tabKeys and the pager moves to that index.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseFragment;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.ui.user.fragments.UserFansFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserFollowFragment;
import com.cyvaza.wawaji.ui.user.fragments.UserFriendFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import unnamed.TabsHelper;

/**
 * Follow, fans and friends lists of the signed-in user in three tabs. startWithTab opens the tab
 * named by its key ("followList", "fansList" or "friendList").
 */
public class UserFriendActivity extends BaseLayoutActivity {

    /**
     * tabTitles, tabFragments and tabKeys are parallel arrays.
     */
    private static final String[] tabTitles = {"关注", "粉丝", "好友"};
    /**
     * A generic array cannot be created directly, so a raw Class[] is built and the cast is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    private static final Class<BaseFragment>[] tabFragments =
            new Class[]{UserFollowFragment.class, UserFansFragment.class, UserFriendFragment.class};
    /**
     * Index i here must be the same tab as tabTitles[i] and tabFragments[i], because a match
     * selects page i.
     */
    private static final String[] tabKeys = {"followList", "fansList", "friendList"};

    @BindView(R.id.tabs)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserFriendActivity.class));
    }

    public static void startWithTab(Context context, String tab) {
        Intent intent = new Intent(context, UserFriendActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.toolbar_with_tabs_container;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_friend;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabsHelper.setupTabs(this, getSupportFragmentManager(), mTabLayout, mViewPager,
                tabTitles, tabFragments, null);
        // Null when opened with start(). equals(null) is false, so the pager then stays on the
        // first tab, as it does for an unknown key. For example, "fansList" matches i = 1 and
        // selects the fans tab.
        String tab = getIntent().getStringExtra("tab");
        for (int i = 0; i < tabKeys.length; i++) {
            if (tabKeys[i].equals(tab)) {
                mViewPager.setCurrentItem(i);
            }
        }
    }
}
