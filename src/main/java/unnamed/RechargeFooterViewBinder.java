/*
 * Draws the full-span footer of the recharge list, whose text opens the contact-service screen
 * when tapped. createHolder inflates the row and stores the context of the inflated view in a
 * field shared by the whole binder, then logs it. bindEntity sets a click listener on the row's
 * text that starts ContactServiceActivity with that stored context.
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
import com.cyvaza.wawaji.core.bo.RechargeFooter;
import com.cyvaza.wawaji.ui.activitys.common.ContactServiceActivity;

public class RechargeFooterViewBinder extends FullSpanItemBinder {
    /**
     * Overwritten each time a holder is created. Every click uses the context of the most recently
     * inflated footer, not the context of the row that was clicked.
     */
    private  Context context;
    @NonNull
    protected RechargeFooterViewHolder createHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.recharge_footer_view, parent, false);
        context = root.getContext();
        Logger.log("mContext=" + context.toString());
        return new RechargeFooterViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindEntity((RechargeFooterViewHolder) holder, (RechargeFooter) item);
    }

    /**
     * The RechargeFooter's fields are not read. Each bind only sets the click listener again,
     * using whatever context the field holds when the click happens.
     */
    protected void bindEntity(@NonNull RechargeFooterViewHolder holder, @NonNull RechargeFooter item) {
        holder.contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactServiceActivity.start(context);
            }
        });
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public static class RechargeFooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private, but this nested class sits inside the binder, so bindEntity can still reach it.
         */
        private TextView contactText;

        public RechargeFooterViewHolder(View itemView) {
            super(itemView);
            contactText = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
