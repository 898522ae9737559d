/*
 * Binds PK game record entities into list rows and decides for each row whether a replay video can
 * be played. The constructor starts an asynchronous load of locally stored game record videos and
 * indexes them by rarId into videoMap. When that result arrives, it asks the owning adapter to
 * redraw every row. Each bind fills the text fields and winner section, then resolves a video URL
 * from the record's own link or, failing that, from a non-empty local file found through videoMap.
 * The same resolution drives both the play icon and the click handler.
 */
package com.cyvaza.wawaji.ui.activitys.game.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.bo.pk.PkInfoEntity;
import com.cyvaza.wawaji.core.bo.pk.PkRecordEntity;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.CountdownSubscriber;
import unnamed.CollectionHelper;
import unnamed.FullSpanItemBinder;
import unnamed.GameRecordVideoDao;
import rx.functions.Func1;
import unnamed.Logger;
import unnamed.SchedulerTransformers;
import unnamed.UserInfoPrefs;

public class PkRecordItemViewBinder extends FullSpanItemBinder {

    /**
     * Adapter that owns these rows; it is kept so the rows can be rebound once the local videos
     * finish loading.
     */
    private RecyclerView.Adapter adapter;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Local videos keyed by rarId; this is null until the constructor's load delivers, so lookups
     * before then find nothing.
     */
    private HashMap<Integer, GameRecordVideo> videoMap;

    public PkRecordItemViewBinder(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        GameRecordVideoDao.loadAllVideos()
                .map(new Func1<List<GameRecordVideo>, HashMap<Integer, GameRecordVideo>>() {
                    @Override
                    public HashMap<Integer, GameRecordVideo> call(List<GameRecordVideo> list) {
                        HashMap<Integer, GameRecordVideo> map;
                        // An empty or missing list gives an empty map rather than null.
                        if (CollectionHelper.isEmpty(list)) {
                            map = new HashMap<>();
                        } else {
                            map = new HashMap<>();
                            for (GameRecordVideo video : list) {
                                // Only videos with a positive rarId are indexed; if two share a
                                // rarId, the later one in the list replaces the earlier.
                                if (video.getRarId() > 0) {
                                    Logger.log("rarid=%d; filepath=%s", video.getRarId(), video.getVideoPath());
                                    map.put(video.getRarId(), video);
                                }
                            }
                        }
                        return map;
                    }
                })
                .compose(SchedulerTransformers.<HashMap<Integer, GameRecordVideo>>ioToMain())
                .subscribe(new CountdownSubscriber<HashMap<Integer, GameRecordVideo>>() {
                    @Override
                    public void onNext(HashMap<Integer, GameRecordVideo> map) {
                        videoMap = map;
                        // Rows bound before the map existed showed no play icon; rebinding all of
                        // them lets hasVideo see the local files.
                        PkRecordItemViewBinder.this.adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_pk_record_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindRecord((ViewHolder) holder, (PkRecordEntity) item);
    }

    protected void bindRecord(@NonNull ViewHolder holder, @NonNull final PkRecordEntity item) {
        // 显示缩略图
        final PkInfoEntity pkInfo = item.getRacInfo();
        holder.image.setDollIconUrl(pkInfo.getImageItem());
        holder.dollname.setText(getRacTitle(item));

        // getFirstTime is in seconds; multiplying by the long 1000L avoids int overflow before
        // Date, which expects milliseconds.
        holder.gameTime.setText(dateFormat.format(new Date(item.getFirstTime() * 1000L)));

        holder.gameResult.setText(getResultText(item));

        holder.gameCode.setText(item.getRasCode());
        holder.priceView.setText(item.getMoneyText());

        // The URL is resolved again on click rather than captured at bind time, so a video found
        // after binding still plays; a row with no URL does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoUrl = resolveVideoUrl(item);
                if (!TextUtils.isEmpty(videoUrl)) {
                    VideoPlayerActivity.start(v.getContext(), videoUrl);
                }
            }
        });

        // Visibility is set in both branches because holders are recycled and may carry the state
        // of a previous record.
        if (hasVideo(item)) {
            holder.videoPlayIconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoPlayIconLayout.setVisibility(View.GONE);
        }
        final UserInfoEntity winUserInfo = item.getWinUserInfo();
        if(winUserInfo == null) {
            holder.winnerLayout.setVisibility(View.GONE);
        } else {
            holder.winnerLayout.setVisibility(View.VISIBLE);
            holder.winnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherUserInfoActivity.open(view.getContext(), item.getWinUserInfo().getUId());
                }
            });
            holder.winnerAvatar.setCircleAvatarUrl(winUserInfo.getAvatar());
            // The winner's uid is compared with the signed-in user's stored uid, so the current
            // user sees a first-person label.
            if(winUserInfo.getUId() == UserInfoPrefs.getInstance().getUid()) {
                holder.winnerNickname.setText("我 获胜");
            } else {
                holder.winnerNickname.setText(winUserInfo.getNickName()+" 获胜");
            }
        }
    }

    private String getRacTitle(PkRecordEntity racInfo) {
        return racInfo.getRacInfo().getTitle();
    }

    private static final String[] resultLabels = {"未开始", "进行中", "没获奖", "已获奖", "超时终止"};

    /**
     * Maps the result code to a label by array index, so result 2 gives the third label. Signed-up
     * records get an empty string. Codes outside 0 to 4 raise an out-of-bounds exception, which is
     * swallowed, and also get an empty string.
     */
    private String getResultText(@NonNull PkRecordEntity item) {
        String resultText = "";
        if (item.getIsSignUp() == 1) {
            // signed-up records show no result text
        } else {
            try {
                resultText = resultLabels[item.getResult()];
            } catch (Exception ignore) { }
        }
        return resultText;
    }

    private boolean hasVideo(@NonNull PkRecordEntity item) {return !TextUtils.isEmpty(resolveVideoUrl(item));}

    private String resolveVideoUrl(@NonNull PkRecordEntity item) {
        String url;
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            // 如果已有视频播放链接，直接返回
            url = item.getVideoUrl();
        } else {
            // 本地判断是否有录制视频
            url = "";
            if (videoMap != null && videoMap.size() != 0) {
                GameRecordVideo video = videoMap.get(item.getRarId());
                if (video != null) {
                    String filePath = video.getVideoPath();
                    try {
                        File file = new File(filePath);
                        // A zero-length file is treated as having no video.
                        if (file.exists() && file.length() > 0) {
                            return "file://" + file.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return url;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        CustomImageView image;
        @BindView(R.id.doll_name)
        TextView dollname;

        @BindView(R.id.game_time)
        TextView gameTime;
        @BindView(R.id.game_result)
        TextView gameResult;
        @BindView(R.id.game_code)
        TextView gameCode;

        @BindView(R.id.game_baby_price)
        TextView priceView;

        @BindView(R.id.winner_layout)
        View winnerLayout;
        @BindView(R.id.winner_avatar)
        CustomImageView winnerAvatar;
        @BindView(R.id.winner_nickname)
        TextView winnerNickname;

        @BindView(R.id.video_play_icon_layout)
        View videoPlayIconLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
