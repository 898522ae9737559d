/*
 * Draws one full-span row for a recently caught doll. onCreateViewHolder inflates the row through
 * createHolder, whose holder looks up its four views once. onBindViewHolder casts the row and item
 * and passes them to bindEntity, which fills the nickname, the circular avatar, a relative catch
 * time and a fixed icon.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.RecentCaughtDollEntity;

public class RecentCaughtDollViewBinder extends FullSpanItemBinder {
    @NonNull
    protected RecentCaughtDollViewHolder createHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.recent_caught_item, parent, false);
        return new RecentCaughtDollViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindEntity((RecentCaughtDollViewHolder) holder, (RecentCaughtDollEntity) item);
    }

    /**
     * The entity must carry non-null user info, because both the nickname and the avatar
     * dereference getUserInfo() with no check. The time text is TimeUtils' relative format of
     * getFirstTime(). The icon is reset to video_icon on every bind, so a recycled row never keeps
     * another drawable.
     */
    protected void bindEntity(@NonNull RecentCaughtDollViewHolder holder,
                              @NonNull RecentCaughtDollEntity item) {
        holder.nicknameText.setText(item.getUserInfo().getNickName());
        holder.avatarView.setCircleAvatarUrl(item.getUserInfo().getAvatar());
        holder.caughtTimeText.setText(TimeUtils.formatRelativeTime(item.getFirstTime()));
        holder.iconView.setImageResource(R.drawable.video_icon);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Holds the four views found when the row is created, so binding only sets their content.
     */
    static class RecentCaughtDollViewHolder extends RecyclerView.ViewHolder {

        TextView nicknameText;
        TextView caughtTimeText;
        CustomImageView avatarView;
        ImageView iconView;

        public RecentCaughtDollViewHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) itemView.findViewById(R.id.nickname);
            caughtTimeText = (TextView) itemView.findViewById(R.id.caught_time);
            avatarView = (CustomImageView) itemView.findViewById(R.id.avatar);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }

    }
}
