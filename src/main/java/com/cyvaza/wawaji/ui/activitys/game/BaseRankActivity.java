/*
 * Base for single-fragment rank screens that read a target user id from the intent and can offer
 * sharing from the toolbar. The share icon opens a ShareBottomDialog. Picking an item stores it as
 * shareTarget and calls share. share uses the cached ShareUserEntity, or fetches it from
 * DollRankApi and caches it before sharing. Subclasses turn sharing off by overriding
 * shouldShowShare.
 */
package com.cyvaza.wawaji.ui.activitys.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.dialog.ShareBottomDialog;
import com.cyvaza.wawaji.core.bo.ShareUserEntity;
import com.cyvaza.wawaji.ui.activitys.common.BaseFragmentContainerActivity;

import unnamed.DollRankApi;
import unnamed.ResultCallback;
import unnamed.ShareHelper;
import unnamed.ShareItem;
import unnamed.ShareItemBinder;
import unnamed.UserInfoPrefs;

public abstract class BaseRankActivity extends BaseFragmentContainerActivity {
    /**
     * Target user id from the uid extra, falling back to the logged-in user's uid from
     * UserInfoPrefs.
     */
    protected int userId;

    /**
     * Cached after the first successful fetch, so later shares skip the request.
     */
    private ShareUserEntity shareUser;
    private ShareItem shareTarget;

    private void share() {
        if (shareUser != null) {
            ShareHelper.shareTo(this, shareTarget, shareUser);
        } else {
            // On failure the cache stays null and only a toast is shown, so the next share attempt
            // tries the fetch again.
            DollRankApi.fetchShareUsers(this, new ResultCallback<ShareUserEntity>() {
                @Override
                public void onSuccess(int statusCode, String reasonPhrase, ShareUserEntity result) {
                    shareUser = result;
                    ShareHelper.shareTo(BaseRankActivity.this, shareTarget, shareUser);
                }

                @Override
                public void onError(Throwable e) {
                    showToast(e.getMessage());
                }
            });
        }
    }

    protected boolean shouldShowShare() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so any code reached from the base onCreate, such as a
        // subclass's createFragment that reads userId, already sees the value.
        userId = getIntent().getIntExtra("uid", UserInfoPrefs.getInstance().getUid());
        super.onCreate(savedInstanceState);

        // Checked once at creation; PkRankActivity returns false, so it gets no share icon.
        if (shouldShowShare()) {
            getToolbar().setRightIcon(R.drawable.ic_menu_share_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareBottomDialog shareBottomDialog = ShareBottomDialog.createShare(BaseRankActivity.this);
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
        }
    }
}
