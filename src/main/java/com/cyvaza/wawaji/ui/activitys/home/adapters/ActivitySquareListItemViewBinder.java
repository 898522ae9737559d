/*
 * Shows an ActivitySquareEntity as a full-span row with its image, title and a time range. Tapping
 * the row navigates to the entity's URL through AppNavigator. The time text is picked from four
 * cases depending on which of the start and stop times are positive.
 */
package com.cyvaza.wawaji.ui.activitys.home.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ActivitySquareEntity;
import com.cyvaza.wawaji.ui.widget.ActivityImageView;

import java.text.SimpleDateFormat;

import unnamed.AppNavigator;
import unnamed.FullSpanItemBinder;

public class ActivitySquareListItemViewBinder extends FullSpanItemBinder<ActivitySquareEntity, ActivitySquareListItemViewBinder.ViewHolder> {

    /**
     * A single formatter per binder instance, using the default locale and time zone, serves every
     * row it binds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.list_activity_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ActivitySquareEntity data) {
        bind(holder, data);
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull final ActivitySquareEntity entity) {
        holder.image.setImageUrl(entity.getImageUrl());
        holder.name.setText(entity.getTitle());
        // The listener is set again on every bind, so a recycled row always opens the URL of the
        // entity it currently shows. The view's context must be an Activity or the cast throws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.navigateToUrl((Activity) v.getContext(), entity.getUrl());
            }
        });

        // Times are in seconds
        if (entity.getStartTime() > 0 && entity.getStopTime() > 0) {
            // Both times positive gives "时间：start 至 stop" (from start to stop). Multiplying by the
            // long literal 1000l turns seconds into milliseconds in long arithmetic even if the
            // getters return int, so 1500000000 becomes 1500000000000 instead of overflowing.
            holder.time.setText(String.format("时间：%s 至 %s", dateFormat.format(entity.getStartTime() * 1000l), dateFormat.format(entity.getStopTime() * 1000l)));
        } else if (entity.getStopTime() > 0) {
            // Only a stop time gives "from now to stop"; only a start time gives "starts at
            // start"; neither positive gives "时间：长期" (long-term).
            holder.time.setText(String.format("时间：现在 至 %s", dateFormat.format(entity.getStopTime() * 1000l)));
        } else if (entity.getStartTime() > 0) {
            holder.time.setText(String.format("时间：%s 开始", dateFormat.format(entity.getStartTime() * 1000l)));
        } else {
            holder.time.setText("时间：长期");
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.activity_image)
        ActivityImageView image;

        @BindView(R.id.activity_name)
        TextView name;

        @BindView(R.id.activity_time)
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
