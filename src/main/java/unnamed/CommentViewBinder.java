/*
 * Binds a SpannableString list item to a row inflated from list_comment_item, whose root view is
 * the TextView itself. onCreateViewHolder hands off to createViewHolder. onBindViewHolder casts to
 * the concrete holder and item types before bindComment sets the text, so the binder must be
 * registered only for SpannableString items.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

public class CommentViewBinder extends FullSpanItemBinder {
    public CommentViewBinder() {
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected CommentHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_comment_item, parent, false);
        return new CommentHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindComment((CommentHolder) viewHolder, (SpannableString) item);
    }

    protected void bindComment(@NonNull CommentHolder holder, @NonNull SpannableString item) {
        // TextView.setText keeps the spans of a SpannableString, so any styling built into the
        // item shows in the row.
        holder.contentView.setText(item);
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public CommentHolder(View itemView) {
            super(itemView);
            // The cast needs the layout's root view to be a TextView; any other root throws
            // ClassCastException when the holder is built.
            contentView = (TextView) itemView;
        }
    }
}
