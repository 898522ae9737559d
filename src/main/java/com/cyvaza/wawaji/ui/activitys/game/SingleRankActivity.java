/*
 * Opens the single ranking screen for a user id, which defaults to the signed-in uid from
 * UserInfoPrefs, and supplies BaseRankActivity with its RankTypeFragment.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvaza.wawaji.ui.activitys.game.fragments.RankTypeFragment;

import unnamed.UserInfoPrefs;

public class SingleRankActivity extends BaseRankActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SingleRankActivity.class);
        intent.putExtra("uid", UserInfoPrefs.getInstance().getUid());
        context.startActivity(intent);
    }

    public static void startWithUid(Context context, int uid) {
        Intent intent = new Intent(context, SingleRankActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        Bundle bundle = new Bundle();
        // The fragment arguments carry userId under "uid" and the fixed kind "type_single".
        bundle.putInt("uid", userId);
        bundle.putString("type", "type_single");
        Fragment fragment = new RankTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


}
