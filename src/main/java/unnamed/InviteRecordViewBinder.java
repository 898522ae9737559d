/*
 * Renders one invite-record row in a RecyclerView list. onCreateViewHolder inflates the row into
 * an InviteRecordViewHolder, which looks up its five child views once. onBindViewHolder casts the
 * holder and item to their concrete types and hands them to bindItem. bindItem fills in avatar,
 * nickname, formatted first-invite time and reward text, choosing the tip layout from isFull, and
 * makes a tap open that user's profile screen.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.invite.InviteRecordEntity;
import com.cyvaza.wawaji.ui.user.OtherUserInfoActivity;

/**
 * 邀请记录
 */
public class InviteRecordViewBinder extends FullSpanItemBinder {

    /**
     * Held for the binder's lifetime and used as the context for opening profile screens.
     */
    private Activity activity;

    public InviteRecordViewBinder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registered as the factory; the cast in onBindViewHolder relies on it always returning an
     * InviteRecordViewHolder.
     */
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected InviteRecordViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = inflater.inflate(R.layout.invite_record_item, parent, false);
        return new InviteRecordViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        InviteRecordViewHolder viewHolder = (InviteRecordViewHolder) holder;
        // The cast fails with ClassCastException if this binder is registered for any type other
        // than InviteRecordEntity.
        InviteRecordEntity entity = (InviteRecordEntity) item;
        bindItem(viewHolder, entity);
    }

    protected void bindItem(@NonNull InviteRecordViewHolder holder, @NonNull final InviteRecordEntity entity) {
        holder.avatarView.setCircleAvatarUrl(entity.getUserInfo().getAvatar());
        holder.nicknameView.setText(entity.getUserInfo().getNickName());
        holder.inviteTimeView.setText(TimeUtils.formatDateTime(entity.getFirstTime()));
        // A value of 1 puts the entity text in the upper tip and hides the lower one. Any other
        // value, 0 included, shows the fixed invite_success string above and the entity text
        // below.
        if (entity.getIsFull() == 1) {
            holder.rewardTipsUpView.setText(entity.getText());
            holder.rewardTipsView.setVisibility(View.GONE);
        }else{
            holder.rewardTipsView.setVisibility(View.VISIBLE);
            holder.rewardTipsUpView.setText(R.string.invite_success);
            holder.rewardTipsView.setText(entity.getText());
        }

        // A new listener is attached on every bind, so a recycled row opens the user it currently
        // shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserInfoActivity.open(activity, entity.getUserInfo().getUId());
            }
        });
    }

    public static class InviteRecordViewHolder extends RecyclerView.ViewHolder {

        CustomImageView avatarView;
        TextView nicknameView;
        TextView inviteTimeView;
        TextView rewardTipsView;
        TextView rewardTipsUpView;

        public InviteRecordViewHolder(View itemView) {
            super(itemView);

            // Looking the views up in the constructor means later binds reuse them without
            // searching the view tree again.
            avatarView = (CustomImageView) itemView.findViewById(R.id.avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            inviteTimeView = (TextView) itemView.findViewById(R.id.invite_time);
            rewardTipsView = (TextView) itemView.findViewById(R.id.reward_tips);
            rewardTipsUpView= (TextView) itemView.findViewById(R.id.reward_tips_up);
        }
    }
}
