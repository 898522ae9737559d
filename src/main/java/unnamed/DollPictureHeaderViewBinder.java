/*
 * Renders a DollHeaderItem as a header row inflated from doll_picture_header, showing only the
 * item's name. onCreateViewHolder returns the typed HeaderHolder from createViewHolder.
 * onBindViewHolder casts both the holder and the item before bindHeader, so an item of another
 * class reaching this binder throws ClassCastException.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

public class DollPictureHeaderViewBinder extends FullSpanItemBinder {

    public DollPictureHeaderViewBinder() {

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }


    @NonNull
    protected HeaderHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        HeaderHolder viewHolder = new HeaderHolder(inflater.inflate(R.layout.doll_picture_header, parent, false));
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindHeader((HeaderHolder) viewHolder, (DollHeaderItem) item);
    }

    protected void bindHeader(@NonNull HeaderHolder holder, @NonNull DollHeaderItem item) {
        holder.nameView.setText(item.getName());
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its binder. The doll_name
     * view is looked up once here and reused on every rebind.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.doll_name);
        }
    }
}
