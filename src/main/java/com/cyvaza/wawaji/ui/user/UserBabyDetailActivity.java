/*
 * Shows one caught item from the UserBabyDetailBo passed in the intent, and closes at once if
 * there is none. The main image and the play icon come from the cover and video urls. Each extra
 * picture gets its own image view added to a vertical list. The play button opens the video
 * player. The go-play button either loads PK race info and joins that game, or enters the
 * machine's room.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.UserBabyDetailBo;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;
import com.cyvaza.wawaji.ui.activitys.home.MainActivity;

import unnamed.GameRepository;
import unnamed.PkApi;
import unnamed.ResultCallback;

/**
 * Detail of a caught item: its cover (the catch video's cover when there is a video, which plays
 * on tap), the item's pictures, and a button back to the machine (dmId) or PK race (racId) it came
 * from.
 */
public class UserBabyDetailActivity extends BaseLayoutActivity {

    @BindView(R.id.image)
    CustomImageView mImageView;
    @BindView(R.id.video_play_icon_layout)
    View mVideoPlayIconLayout;
    @BindView(R.id.image_list)
    LinearLayout mImageListLayout;

    /**
     * Not null once onCreate returns, so the click handlers use it without checks.
     */
    private UserBabyDetailBo detailBo;

    public static void start(Context context, UserBabyDetailBo detailBo) {
        Intent intent = new Intent(context, UserBabyDetailActivity.class);
        intent.putExtra("detail", detailBo);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_baby_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailBo = (UserBabyDetailBo) getIntent().getSerializableExtra("detail");
        // A missing extra closes the screen before any view is filled.
        if (detailBo == null) {
            finish();
            return;
        }
        mImageView.setDollIconUrl(detailBo.getImageUrl());
        // With no video url the play icon is hidden, and that tap target goes with it.
        mVideoPlayIconLayout.setVisibility(TextUtils.isEmpty(detailBo.getVideoUrl()) ? View.GONE : View.VISIBLE);
        // A null picture list leaves the list empty.
        if (detailBo.getImages() != null) {
            for (String url : detailBo.getImages()) {
                CustomImageView imageView = new CustomImageView(this);
                // Each picture fills the list's width; setAspectRatio(1f) is then applied to it.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setAspectRatio(1f);
                imageView.setDollIconUrl(url);
                mImageListLayout.addView(imageView);
            }
        }
    }

    @OnClick(R.id.video_play_icon_layout)
    public void onClickPlayVideo() {
        VideoPlayerActivity.start(this, detailBo.getVideoUrl());
    }

    @OnClick(R.id.btn_go_play)
    public void onClickGoPlay() {
        // The PK branch loads race info first, and launches the multi-player game only if the load
        // succeeds. On error it shows a toast and stays here.
        if (detailBo.isPk()) {
            PkApi.loadPkInfo(this, detailBo.getRacId(), new ResultCallback<PkInfoEntity>() {
                @Override
                public void onSuccess(int code, String msg, PkInfoEntity pkInfoEntity) {
                    MainActivity.launchParticipateMultiGame(UserBabyDetailActivity.this, pkInfoEntity);
                }

                @Override
                public void onError(Throwable throwable) {
                    showToast(throwable.getMessage());
                }
            });
        } else {
            // Otherwise the machine's room is entered directly by dmId.
            GameRepository.enterGameRoom(this, detailBo.getDmId());
        }
    }
}
