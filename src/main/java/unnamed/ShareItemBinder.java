/*
 * Binds a ShareItem to an icon-and-label cell and reports clicks to a ShareItemListener. The
 * icon's selected state follows item.selected, and the label switches between titleRes and
 * selectedTitleRes.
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

import me.drakeet.multitype.ItemViewBinder;

public class ShareItemBinder extends ItemViewBinder<ShareItem, ShareItemBinder.ShareViewHolder>{
    private ShareItemListener listener;

    public ShareItemBinder(ShareItemListener listener){
        this.listener=listener;
    }

    @NonNull
    @Override
    protected ShareViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.list_share_dialog_item, parent, false);
        return new ShareViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShareViewHolder holder, @NonNull final ShareItem item) {
        holder.icon.setImageResource(item.iconRes);
        holder.icon.setSelected(item.selected);
        // The label swaps with selection, while the icon keeps the same resource and only its
        // selected state changes.
        if(item.selected){
            holder.title.setText(item.selectedTitleRes);
        }else {
            holder.title.setText(item.titleRes);
        }
        // The listener is reattached on every bind, so a recycled cell reports the item it now
        // shows. With a null listener, clicks are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)listener.onShareItemClick(item);
            }
        });
    }

    public interface ShareItemListener{
        public void onShareItemClick(ShareItem item);
    }

    /**
     * Views are looked up once per holder, so binding only sets their contents.
     */
    static class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public ShareViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView)itemView.findViewById(R.id.icon);
            title = (TextView)itemView.findViewById(R.id.text);
        }
    }
}
