/*
 * Draws the announcement row of a list as one full-span item holding an AnnouncementTextSwitcher.
 * onCreateViewHolder inflates the layout through createHolder, and onBindViewHolder casts the row
 * and its item before passing them to bindItem. bindItem gives the switcher the item's
 * announcements and sets a row click that opens the URL of whichever announcement is showing. The
 * Activity passed to the constructor is kept only as the starting point for that navigation.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.AnnouncementEntity;
import com.cyvaza.wawaji.core.bo.AnnouncementList;
import com.cyvaza.wawaji.core.bo.home.AnnouncementItem;
import com.cyvaza.wawaji.ui.widget.AnnouncementTextSwitcher;

public class AnnouncementViewBinder extends FullSpanItemBinder implements ViewBinderContract {

    /**
     * Used only as the context for AppNavigator when a row is clicked.
     */
    private Activity activity;

    public AnnouncementViewBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    protected AnnouncementViewHolder createHolder(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.list_announcement_item, parent, false);
        return new AnnouncementViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((AnnouncementViewHolder) holder, (AnnouncementItem) item);
    }

    protected void bindItem(@NonNull final AnnouncementViewHolder holder,
                            @NonNull AnnouncementItem item) {
        // Runs on every bind, including on a recycled holder. When the item's list is null or
        // empty, setSwitcherTextList is skipped and the switcher stays stopped.
        holder.switcher.stopAutoSwitch();
        AnnouncementList list = item.getAnnouncementList();
        if (list != null && !CollectionHelper.isEmpty(list.getList())) {
            holder.switcher.setSwitcherTextList(item);
        }
        // The announcement is read when the row is clicked, not when it is bound, so the URL
        // follows what the switcher shows at that moment. A null current announcement makes the
        // click do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnouncementEntity announcement = holder.switcher.getCurrentAnnouncement();
                if (announcement != null) {
                    AppNavigator.navigateToUrl(activity, announcement.getUrl());
                }
            }
        });
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    /**
     * Looks up the switcher once per inflated row, so each bind reuses it.
     */
    static class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        AnnouncementTextSwitcher switcher;

        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            switcher = (AnnouncementTextSwitcher) itemView.findViewById(R.id.announcement_text_switcher);
        }
    }

}
