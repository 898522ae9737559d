/*
 * Renders each DollRankEntity as a ranking row: the user's nickname, a circular avatar, a
 * caught-count line formatted from a string resource, and a rank badge chosen by the row's layout
 * position. The badge is a single TextView that shows either a drawable background or a number as
 * text. Each branch therefore resets what the other sets, so a recycled holder keeps nothing from
 * its previous row.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.DollRankEntity;

public class DollRankViewBinder extends FullSpanItemBinder {
    private Context context;
    /**
     * Background drawables for positions 0, 1 and 2. The array length decides where the icon
     * branch ends and the text branch begins.
     */
    private static final int[] RANK_ICON_RES = new int[]{R.drawable.rank_num_1, R.drawable.rank_num_2, R.drawable.rank_num_3};


    public DollRankViewBinder(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected RankHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.common_horizontal_item, parent, false);
        return new RankHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindRankItem((RankHolder) viewHolder, (DollRankEntity) item);
    }

    protected void bindRankItem(@NonNull RankHolder rankHolder, @NonNull DollRankEntity item) {
        rankHolder.nicknameView.setText(item.getUserInfo().getNickName());
        rankHolder.avatarView.setCircleAvatarUrl(item.getUserInfo().getAvatar());
        // item.getNum() is the only argument given to the caught_doll_total_count format string,
        // which the Context resolves.
        rankHolder.caughtTimeView.setText(String.format(context.getString(R.string.caught_doll_total_count), item.getNum()));
        // getLayoutPosition is the holder's place in the latest layout, so the rank follows where
        // the row sits in the list and not any field of the item.
        int position = rankHolder.getLayoutPosition();
        // Positions 0–2 get an icon background and 3–10 show the rank as text, e.g. position 4
        // shows "5". Above 10 the badge is hidden.
        if (position < RANK_ICON_RES.length) {
            rankHolder.rankIconView.setVisibility(View.VISIBLE);
            // Clears a number left on a recycled holder that last showed a text rank.
            rankHolder.rankIconView.setText("");
            rankHolder.rankIconView.setBackgroundResource(RANK_ICON_RES[position]);
        } else if (position <= 10) {
            rankHolder.rankIconView.setVisibility(View.VISIBLE);
            // Resource 0 removes an icon background that a recycled holder may still carry.
            rankHolder.rankIconView.setBackgroundResource(0);
            rankHolder.rankIconView.setText(String.valueOf(position + 1));
        } else {
            rankHolder.rankIconView.setVisibility(View.GONE);
        }

    }

    /**
     * Views are looked up once when the holder is built and reused on every bind.
     */
    static class RankHolder extends RecyclerView.ViewHolder {
        TextView nicknameView, caughtTimeView;
        CustomImageView avatarView;
        TextView rankIconView;

        public RankHolder(View itemView) {
            super(itemView);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            caughtTimeView = (TextView) itemView.findViewById(R.id.caught_time);
            avatarView = (CustomImageView) itemView.findViewById(R.id.avatar);
            rankIconView = (TextView) itemView.findViewById(R.id.icon);
        }
    }

}
