/*
 * Rank screen with single and PK tabs, both built from RankTypeFragment and each given the
 * intent's uid plus its own type string. It offers toolbar sharing in the same way as
 * BaseRankActivity but keeps its own copy of that logic. onCreate prefetches the ShareUserEntity
 * without waiting for it. A share item chosen in the ShareBottomDialog goes through share, which
 * uses the cached entity, or fetches it if the prefetch has not yet succeeded.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseFragment;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.ui.activitys.game.fragments.RankTypeFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import unnamed.DollRankApi;
import unnamed.ResultCallback;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.TabsHelper;
import unnamed.UserInfoPrefs;

public class RankListActivity extends BaseLayoutActivity {
    private final static String[] tabTitles = new String[]{"单人榜", "PK榜"};

    @SuppressWarnings("unchecked")
    private final static Class<BaseFragment>[] tabFragments = new Class[]{RankTypeFragment.class, RankTypeFragment.class};

    @BindView(R.id.tabs)
    SmartTabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Target user id; start puts the logged-in uid here, and onCreate falls back to that uid when
     * the extra is missing.
     */
    private int uid;
    /**
     * Filled by the prefetch in onCreate or by share's own fetch; it stays null until one of them
     * succeeds.
     */
    private ShareUserEntity shareUser;
    private ShareItem shareTarget;

    public static void start(Context context) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("uid", UserInfoPrefs.getInstance().getUid());
        context.startActivity(intent);
    }

    private void share() {
        if (shareUser != null) {
            ShareHelper.shareTo(this, shareTarget, shareUser);
        } else {
            // Reached when the prefetch has not finished or has failed; a failure here only shows
            // a toast, so the next tap tries again.
            DollRankApi.fetchShareUsers(this, new ResultCallback<ShareUserEntity>() {
                @Override
                public void onSuccess(int statusCode, String reasonPhrase, ShareUserEntity result) {
                    shareUser = result;
                    ShareHelper.shareTo(RankListActivity.this, shareTarget, shareUser);
                }

                @Override
                public void onError(Throwable e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.toolbar_with_tabs_container;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read after super.onCreate, because it is only needed for the tab arguments built below.
        uid = getIntent().getIntExtra("uid", UserInfoPrefs.getInstance().getUid());

        // Each tab gets its own Bundle carrying the same uid; indexes 0 and 1 then receive
        // different type values, in the order of tabTitles and tabFragments.
        Bundle[] tabFragmentArgs = new Bundle[tabFragments.length];
        for (int i = 0; i < tabFragmentArgs.length; i++) {
            tabFragmentArgs[i] = new Bundle();
            tabFragmentArgs[i].putInt("uid", uid);
        }
        // tabFragments lists the same class twice, so the only difference between the two tabs'
        // arguments is this type string.
        tabFragmentArgs[0].putString("type", "type_single");
        tabFragmentArgs[1].putString("type", "type_pk");

        TabsHelper.setupTabs(
                this,
                getSupportFragmentManager(),
                mTabLayout,
                mViewPager,
                tabTitles,
                tabFragments,
                tabFragmentArgs
        );

        getToolbar().setRightIcon(R.drawable.ic_menu_share_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBottomDialog shareBottomDialog = ShareBottomDialog.createShare(RankListActivity.this);
                shareBottomDialog.setOnShareItemClickListener(new ShareItemBinder.ShareItemListener() {
                    @Override
                    public void onShareItemClick(ShareItem item) {
                        shareTarget = item;
                        share();
                    }
                });
                shareBottomDialog.show();
            }
        });

        // Prefetch that passes null as the first argument, unlike share, which passes this
        // activity. Errors are ignored, leaving shareUser null so that share fetches on demand.
        DollRankApi.fetchShareUsers(null, new ResultCallback<ShareUserEntity>() {
            @Override
            public void onSuccess(int statusCode, String reasonPhrase, ShareUserEntity result) {
                shareUser = result;
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
