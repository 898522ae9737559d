/*
 * Turns a TextWatcher into a single callback: on each change it passes the watched EditText and
 * the full current text to the listener.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeNotifier implements TextWatcher {

  private final EditText editText;
  private final OnTextChangedListener listener;

  public TextChangeNotifier(EditText editText, OnTextChangedListener listener) {
    this.editText = editText;
    this.listener = listener;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // A null listener fails here, on the first text change.
    listener.onTextUpdated(editText, s.toString());
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  public interface OnTextChangedListener {
    void onTextUpdated(EditText editText, String text);
  }
}
