/*
 * PK rank screen: a single RankTypeFragment with the type_pk type, for the user id that
 * BaseRankActivity reads, with the share icon turned off.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvaza.wawaji.ui.activitys.game.fragments.RankTypeFragment;

import unnamed.UserInfoPrefs;

public class PkRankActivity extends BaseRankActivity {

    /**
     * start passes the logged-in user's uid, while startWithUid passes any given user id.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PkRankActivity.class);
        intent.putExtra("uid", UserInfoPrefs.getInstance().getUid());
        context.startActivity(intent);
    }

    public static void startWithUid(Context context, int uid) {
        Intent intent = new Intent(context, PkRankActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        Bundle bundle = new Bundle();
        // userId comes from the uid extra, or from the logged-in uid when the extra is absent.
        bundle.putInt("uid", userId);
        bundle.putString("type", "type_pk");

        RankTypeFragment fragment = new RankTypeFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected boolean shouldShowShare() {
        return false;
    }
}
