/*
 * Binds each SocketGameUserEntity as a player cell in a multi-player PK game: an avatar, an
 * optional 1-based rank number, a stroke behind the avatar, and a progress ring. The stroke is
 * larger and uses its own background when the player's uid matches the logged-in uid from
 * UserInfoPrefs. A progress of 0 hides the progress layout and stops the ring animation; any other
 * value shows the layout and animates the ring. Tapping a cell opens the user relation view for
 * that player, which needs the Activity passed in to be an AppCompatActivity.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;
import com.cyvaza.wawaji.ui.widget.ProgressRing;

public class MultiPkPlayerViewBinder extends FullSpanItemBinder {

    private Activity activity;
    /**
     * When true, every cell shows its adapter position plus one as its rank.
     */
    private boolean showRankIndex;

    public MultiPkPlayerViewBinder(Activity activity, boolean showRankIndex) {
        this.activity = activity;
        this.showRankIndex = showRankIndex;
    }

    /**
     * Sizes the stroke view as the avatar's layout width and height plus an offset, so the result
     * is a pixel size only when the avatar's layout params hold fixed pixel values. Example at
     * density 2 with a 96 px avatar: the own player's 4 dp offset gives 104 px, and another
     * player's 2 dp offset gives 100 px.
     */
    private void updateStroke(PlayerHolder holder, SocketGameUserEntity item) {
        // The cast requires the stroke view's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.strokeView.getLayoutParams();
        ViewGroup.LayoutParams avatarLp = holder.avatarView.getLayoutParams();
        int offset;
        int background;
        if (item.getUId() == UserInfoPrefs.getInstance().getUid()) {
            offset = DisplayUtils.dpToPx(activity, 4);
            background = R.drawable.multi_pk_game_player_item_self_bg;
        } else {
            offset = DisplayUtils.dpToPx(activity, 2);
            background = R.drawable.multi_pk_game_player_item_other_bg;
        }
        lp.width = avatarLp.width + offset;
        lp.height = avatarLp.height + offset;
        holder.strokeView.setLayoutParams(lp);
        holder.strokeView.setBackgroundResource(background);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected PlayerHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.multi_pk_game_player_item, parent, false);
        return new PlayerHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindPlayer((PlayerHolder) viewHolder, (SocketGameUserEntity) item);
    }

    protected void bindPlayer(@NonNull final PlayerHolder holder, @NonNull final SocketGameUserEntity item) {
        Logger.log("item.isShowIndex() = " + item.isShowIndex());
        if (showRankIndex) {
            holder.rankIndexView.setVisibility(View.VISIBLE);
            // getAdapterPosition is zero-based, so the first cell reads 1.
            holder.rankIndexView.setText(String.valueOf(holder.getAdapterPosition() + 1));
        } else {
            holder.rankIndexView.setVisibility(View.GONE);
        }
        holder.avatarView.setCircleAvatarUrl(item.getAvatar());
        updateStroke(holder, item);
        if (item.getProgress() == 0) {
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressRing.stopAnimation();
            // Stops the animation first, then sets the ring to 100 while the layout is hidden.
            holder.progressRing.setCurrentProgress(100);
        } else {
            // The progress is set before the animation starts and before the layout is shown, so
            // the ring appears already at the current value.
            holder.progressRing.setCurrentProgress(item.getProgress());
            holder.progressRing.startAnimation();
            holder.progressLayout.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so a click always carries the uid of the item now
        // bound to this recycled holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRelationHelper.showUserRelation((AppCompatActivity) activity, item.getUId());
            }
        });
    }

    /**
     * Holds the five views of a player cell, each looked up once by id when the holder is created.
     */
    static class PlayerHolder extends RecyclerView.ViewHolder {
        private ImageView strokeView;
        private CustomImageView avatarView;
        private TextView rankIndexView;
        private ProgressRing progressRing;
        private View progressLayout;

        public PlayerHolder(View itemView) {
            super(itemView);
            this.progressLayout = itemView.findViewById(R.id.catch_process_layout);
            this.rankIndexView = (TextView) itemView.findViewById(R.id.rank_index);
            this.progressRing = (ProgressRing) itemView.findViewById(R.id.progress_ring);
            this.avatarView = (CustomImageView) itemView.findViewById(R.id.user_avatar);
            this.strokeView = (ImageView) itemView.findViewById(R.id.stroke_bg);
        }
    }
}
