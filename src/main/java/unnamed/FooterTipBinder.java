/*
 * Renders a FooterTip as a single text row. Implementing FooterTipContract is what makes
 * LoadMoreAdapter.isFooterTip recognize its view type. Extending FullSpanItemBinder makes that row
 * span the full width in grid and staggered layouts.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

public class FooterTipBinder extends FullSpanItemBinder<FooterTip,FooterTipBinder.FooterTipViewHolder>
        implements FooterTipContract {

    @NonNull
    @Override
    protected FooterTipViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_footer_tip_text_item, parent, false);
        return new FooterTipViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull FooterTipViewHolder holder, @NonNull FooterTip item) {
        // The text is reset on every bind because holders are recycled across items.
        holder.text.setText(item.text);
    }

    static class FooterTipViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public FooterTipViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
