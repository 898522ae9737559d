/*
 * Shows a centered, full-width dialog whose editor starts filled with the given text, with the
 * cursor placed at its end. The OK button and the keyboard's Done action both trim the text, pass
 * it to AppealSubmitListener and close the dialog; Cancel only closes it. show() asks for the soft
 * keyboard at once and again 200 ms and 400 ms later through one shared Runnable. The dismiss
 * listener removes any of those requests still pending.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaza.wawaji.R;

public class AppealDialog2 {

    private final Dialog dialog;
    private final InputMethodManager inputMethodManager;
    private final EditText editText;
    /**
     * Created by the no-argument constructor, so it posts to the looper of the thread that builds
     * the dialog.
     */
    private Handler handler;
    private AppealSubmitListener listener;

    /**
     * One instance is posted twice. Because of that, one removeCallbacks call on dismiss cancels
     * both delayed keyboard requests.
     */
    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            showKeyboard(editText);
        }
    };

    public AppealDialog2(Context context, String textContent, AppealSubmitListener listener) {
        this.listener = listener;
        handler = new Handler();
        dialog = new Dialog(context, R.style.CommonDialog);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog.setContentView(R.layout.appeal_input_layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        editText = (EditText) dialog.findViewById(R.id.edit_content);
        editText.setText(textContent);
        editText.setSelection(editText.getText().toString().length());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action submits. Any other action returns false and is left to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The text is trimmed, but it is not checked for emptiness, so an empty string
                    // can reach onSubmit.
                    submit(editText.getText().toString().trim());
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
        });

        // Set after setText, so it limits later edits to 100 characters without cutting the
        // prefilled text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Keeps a delayed keyboard request from running after the dialog has closed.
                handler.removeCallbacks(showKeyboardTask);
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(editText.getText().toString().trim());
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showKeyboard(EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void submit(String editContent) {
        listener.onSubmit(editContent);
    }

    /**
     * The order matters: the dialog window is shown first, then the editor takes focus, and only
     * then is the keyboard requested. The two delayed repeats ask again 200 ms and 400 ms after
     * this call.
     */
    public void show() {
        dialog.show();
        editText.requestFocus();
        showKeyboard(editText);
        handler.postDelayed(showKeyboardTask, 200);
        handler.postDelayed(showKeyboardTask, 400);
    }

    /**
     * Receives the trimmed editor text. It is called before the dialog is dismissed.
     */
    public interface AppealSubmitListener {
        public void onSubmit(String content);
    }
}
