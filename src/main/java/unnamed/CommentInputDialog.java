/*
 * Shows a full-width comment box at the bottom of the screen. It can also show a horizontal strip
 * of fixed quick comments. Typed text is sent with the send button, and a quick comment is sent as
 * soon as it is tapped. Both paths go through submitComment, which drops empty text and, when the
 * network is unavailable, shows a toast instead of calling CommentSubmitListener. show() requests
 * the keyboard at once and twice more after a delay, and CustomDialog's dismiss callback cancels
 * pending requests and hides the keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomRecyclerView;
import com.cyvaza.wawaji.ui.widget.CustomDialog;

public class CommentInputDialog {

    /**
     * Ten fixed phrases in display order. QuickCommentAdapter reads them directly by row position,
     * so the row count always equals the array length.
     */
    private static final String[] quickComments = {"666", "233333", "👏👏👏", "🎉🎉🎉", "\u5657", "牛X", "辣鸡", "笑尿了", "大神收徒吗", "这就尴尬了"};
    private final CustomDialog dialog;
    private final InputMethodManager inputMethodManager;
    private final EditText editText;
    private CustomRecyclerView recyclerView;
    private Handler handler;
    private CommentSubmitListener listener;
    /**
     * Kept for the stat event that is logged from the quick-comment callback, where no view
     * context is at hand.
     */
    private Activity activity;

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            showKeyboard(editText);
        }
    };

    public CommentInputDialog(Activity activity, boolean isSupportQuickComment, CommentSubmitListener listener) {
        this.activity = activity;
        this.listener = listener;
        handler = new Handler();
        dialog = new CustomDialog(activity, R.style.InputDialog);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog.setContentView(R.layout.dialog_comment_input);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        editText = (EditText) dialog.findViewById(R.id.comment);
        // Limits typed comments to 100 characters. Quick comments never pass through the editor,
        // so this limit does not apply to them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        View recyclerViewLayout = dialog.findViewById(R.id.recycler_view_layout);
        recyclerView = (CustomRecyclerView) dialog.findViewById(R.id.recycler_view);
        // When this is false, the whole strip container is hidden and the recycler view never gets
        // a layout manager or an adapter.
        if (isSupportQuickComment) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new QuickCommentAdapter(new QuickCommentAdapter.QuickCommentListener() {
                @Override
                public void onQuickCommentSelected(String content) {
                    // The dialog closes and "send_comment_quick" is logged even when submitComment
                    // only shows the no-network toast.
                    submitComment(content);
                    dialog.dismiss();
                    StatEventLogger.logStatEvent(CommentInputDialog.this.activity, "send_comment_quick");
                }
            }));
        } else {
            recyclerViewLayout.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // Text that is empty after trimming does nothing, and the dialog stays open.
                // Otherwise the comment is submitted, the dialog is dismissed and "send_comment"
                // is logged.
                if (!TextUtils.isEmpty(content)) {
                    submitComment(content);
                    dialog.dismiss();
                    StatEventLogger.logStatEvent(v.getContext(), "send_comment");
                }
            }
        });
        // Reacts only when the action arrives with a key-down KeyEvent. It then closes the dialog
        // without submitting, and the typed text stays in the editor. A null event returns false.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
        });
        // Uses CustomDialog's own dismiss callback, so every dismissal, whether from send, a quick
        // comment, the editor action or dismiss(), cancels the delayed keyboard requests and hides
        // the keyboard.
        dialog.setCustomDialogDismissListener(new CustomDialog.DismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacks(showKeyboardTask);
                hideKeyboard();
            }
        });
    }

    private void showKeyboard(EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Checks emptiness a second time so both entry paths share the rule. The network check uses
     * the application context. On failure the user sees a toast and the listener is not called.
     */
    private void submitComment(String editContent) {
        if (!TextUtils.isEmpty(editContent)) {
            if (!NetworkUtils.isNetworkAvailable(App.getContext())) {
                ToastUtil.showToastFromApp("网络异常，请查证");
            } else {
                listener.onCommentSubmitted(editContent);
            }
        }
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns this so that a call can be chained, for example setHint(...).show().
     */
    public CommentInputDialog setHint(String hint) {
        editText.setHint(hint);
        return this;
    }

    /**
     * Submitting or dismissing does not clear the editor, so typed text carries over to the next
     * show() of the same instance until this method is called.
     */
    public void clear() {
        editText.setText("");
    }

    /**
     * Same keyboard sequence as a fresh show: an immediate request, then repeats at 200 ms and 400
     * ms through the one Runnable that the dismiss callback removes.
     */
    public void show() {
        dialog.show();
        editText.requestFocus();
        showKeyboard(editText);
        handler.postDelayed(showKeyboardTask, 200);
        handler.postDelayed(showKeyboardTask, 400);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface CommentSubmitListener {
        public void onCommentSubmitted(String content);
    }

    /**
     * A single-view-type adapter over the static quickComments array. Each row's text and click
     * value come from the same index.
     */
    static class QuickCommentAdapter extends RecyclerView.Adapter {

        QuickCommentListener listener;

        QuickCommentAdapter(QuickCommentListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return quickComments.length;
        }

        public QuickCommentViewHolder createHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_comment_input_item, parent, false);
            return new QuickCommentViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((QuickCommentViewHolder) holder, position);
        }

        /**
         * The position is captured when the row is bound. Because the array never changes, that
         * index still names the same phrase when the row is clicked.
         */
        public void bindItem(QuickCommentViewHolder quickCommentViewHolder, final int position) {
            quickCommentViewHolder.textView.setText(quickComments[position]);
            quickCommentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onQuickCommentSelected(quickComments[position]);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public interface QuickCommentListener {
            public void onQuickCommentSelected(String content);
        }

        /**
         * Caches the row's text view so each bind only sets text and a listener.
         */
        static class QuickCommentViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public QuickCommentViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.comment_text);
            }
        }
    }
}
