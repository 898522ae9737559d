/*
 * Renders one ongoing PK game row showing the doll image and a round label. The binder inflates
 * the row and binds it with ButterKnife. On each bind it loads the image from the PkRarInfoEntity,
 * labels the round as final or group stage, and forwards image taps to the optional
 * OnGameItemClickListener.
 */
package com.cyvaza.wawaji.ui.activitys.pk.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.pk.PkRarInfoEntity;

import unnamed.FullSpanItemBinder;

public class PlayingGameItemViewBinder extends FullSpanItemBinder<PkRarInfoEntity, PlayingGameItemViewBinder.ViewHolder> {

    private OnGameItemClickListener listener;

    public PlayingGameItemViewBinder(OnGameItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_merchandise_detail_playing_game_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final PkRarInfoEntity entity) {



        holder.image.setDollIconUrl(entity.getImageUrl());
        // Only the image is clickable, and with no listener set the tap is ignored. The entity is
        // captured per bind, so a recycled holder reports its current item.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(entity);
            }
        });


        // getIsFinalPk picks "决赛" (final) over "小组赛" (group stage). Both branches set the label
        // visible, so a recycled row never keeps a hidden label.
        if (entity.getIsFinalPk()) {
            // 决赛
            holder.raceRound.setText("决赛");
            holder.raceRound.setVisibility(View.VISIBLE);
        } else {
            // 小组赛
            holder.raceRound.setText("小组赛");
            holder.raceRound.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        CustomImageView image;

        @BindView(R.id.race_text)
        TextView raceRound;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnGameItemClickListener {
        void onItemClick(PkRarInfoEntity entity);
    }
}
