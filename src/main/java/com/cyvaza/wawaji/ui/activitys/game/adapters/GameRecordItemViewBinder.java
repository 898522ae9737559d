/*
 * Binds one game-record row: doll image and name, play time, whether the doll was caught, price,
 * record code, an appeal button, and a play icon when a video exists. On construction it loads
 * every locally stored game video on an IO scheduler and indexes them into videoMap. Back on the
 * main thread, it tells the owning adapter to rebind so rows can pick up local videos. getVideoUrl
 * joins the record's remote URL with that map, and bind uses it for both the play icon and the row
 * click that opens VideoPlayerActivity. Appeals are posted as an AppealGameRecordEvent.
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
import com.cyvaza.wawaji.core.bo.game.GameRecordEntity;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.events.AppealGameRecordEvent;
import com.cyvaza.wawaji.ui.activitys.common.VideoPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.CountdownSubscriber;
import rx.functions.Func1;
import unnamed.EventBusHelper;
import unnamed.FullSpanItemBinder;
import unnamed.GameRecordVideoDao;
import unnamed.SchedulerTransformers;

public class GameRecordItemViewBinder extends FullSpanItemBinder {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Indexed by the record's result: 0 gives 没抓中 and 1 gives 已抓中. Any other value throws
     * ArrayIndexOutOfBoundsException in bind.
     */
    private static final String[] gameResultTexts = {
            "没抓中", "已抓中",
    };

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.doll_name)
        TextView dollname;
        @BindView(R.id.appeal_state)
        TextView appealState;
        @BindView(R.id.game_time)
        TextView gameTime;
        @BindView(R.id.game_result)
        TextView gameResult;
        @BindView(R.id.game_baby_price)
        TextView dollPrice;
        @BindView(R.id.video_play_icon_layout)
        View videoPlayIconLayout;
        @BindView(R.id.image)
        CustomImageView image;
        @BindView(R.id.game_code)
        TextView gameCode;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Null until the background load delivers, so rows bound earlier fall back to the remote URL
     * only.
     */
    private HashMap<Integer, GameRecordVideo> videoMap;
    /**
     * Kept so notifyDataSetChanged can run once the video map arrives.
     */
    private RecyclerView.Adapter adapter;

    public GameRecordItemViewBinder(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        GameRecordVideoDao.loadAllVideos()
                .map(new Func1<List<GameRecordVideo>, HashMap<Integer, GameRecordVideo>>() {
                    @Override
                    public HashMap<Integer, GameRecordVideo> call(List<GameRecordVideo> videos) {
                        if (CollectionHelper.isEmpty(videos)) {
                            return new HashMap<>();
                        }
                        HashMap<Integer, GameRecordVideo> videoMap = new HashMap<>();
                        for (GameRecordVideo item : videos) {
                            // Keyed by the video's game id narrowed to int, so a later video with
                            // the same id replaces an earlier one.
                            videoMap.put((int) item.getGameId(), item);
                        }
                        return videoMap;
                    }
                })
                .compose(SchedulerTransformers.<HashMap<Integer, GameRecordVideo>>ioToMain())
                .subscribe(new CountdownSubscriber<HashMap<Integer, GameRecordVideo>>() {
                    @Override
                    public void onNext(HashMap<Integer, GameRecordVideo> result) {
                        // Delivered on the main thread through ioToMain. The full rebind refreshes
                        // the play icons of rows already on screen.
                        videoMap = result;
                        GameRecordItemViewBinder.this.adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * True when getVideoUrl finds either a remote URL or an existing, non-empty local file.
     */
    private boolean hasVideo(GameRecordEntity gameRecord) {
        return !TextUtils.isEmpty(getVideoUrl(gameRecord));
    }

    // Prefers the remote video URL, otherwise a locally recorded, non-empty video file.
    private String getVideoUrl(GameRecordEntity gameRecord) {
        // An empty result means no playable video.
        String url = "";
        if (!TextUtils.isEmpty(gameRecord.getVideoUrl())) {
            url = gameRecord.getVideoUrl();
        } else if (videoMap != null && videoMap.size() != 0) {
            // Looked up by the record's dcr id against keys built from the videos' game ids.
            GameRecordVideo video = videoMap.get(gameRecord.getDcrId());
            if (video != null) {
                String videoPath = video.getVideoPath();
                // A null video path, for example, makes the File constructor throw; the exception
                // is caught and url stays empty.
                try {
                    File file = new File(videoPath);
                    if (file.exists() && file.length() > 0) {
                        url = "file://" + file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View ll = inflater.inflate(R.layout.list_game_record_item, parent, false);
        return new ViewHolder(ll);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bind((ViewHolder) holder, (GameRecordEntity) item);
    }



    protected void bind(@NonNull ViewHolder holder, @NonNull final GameRecordEntity gameRecord) {
        holder.image.setDollIconUrl(gameRecord.getDollInfo().getImage());
        holder.dollname.setText(gameRecord.getDollInfo().getName());
        // First time is Unix seconds, multiplied as long to get milliseconds for Date.
        holder.gameTime.setText(dateFormat.format(new Date(gameRecord.getFirstTime() * 1000L)));
        holder.gameResult.setText(gameResultTexts[gameRecord.getResult()]);
        holder.dollPrice.setText(gameRecord.getMoneyText());
        holder.gameCode.setText(gameRecord.getDcrCode());
        // Both branches set the listener, enabled state and text, because a recycled holder keeps
        // whatever the previous row left.
        if (gameRecord.getIsAppeal() == 1) {
            holder.appealState.setOnClickListener(null);
            holder.appealState.setEnabled(false);
            holder.appealState.setText("已申诉");
        } else {
            holder.appealState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the gameRecord this row was bound with.
                    EventBusHelper.post(new AppealGameRecordEvent(gameRecord));
                }
            });
            holder.appealState.setEnabled(true);
            holder.appealState.setText("申诉");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed at click time, so the URL reflects the video map as it is when the
                // user taps.
                String videoUrl = getVideoUrl(gameRecord);
                if (!TextUtils.isEmpty(videoUrl)) {
                    VideoPlayerActivity.start(v.getContext(), videoUrl);
                }
            }
        });
        if (hasVideo(gameRecord)) {
            holder.videoPlayIconLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoPlayIconLayout.setVisibility(View.GONE);
        }
    }

}
