/*
 * Touch handler for a TextView that highlights and forwards presses on MyURLSpan links. On a down
 * event it finds the link under the touch, marks it with a BackgroundColorSpan and hands the event
 * to ClickLinkMovementMethod. Moves go to that method only while a link is pressed. Up or cancel
 * forwards the event, cancels any long press and clears the highlight. The pressed flag is shared
 * across the events of one gesture.
 */
package unnamed;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.common.widget.linktext.MyURLSpan;

public class LinkTouchListener implements View.OnTouchListener {

  private boolean pressed = false;

  private int highlightColor;

  public LinkTouchListener() {
    this(Color.parseColor("#33969696"));
  }

  public LinkTouchListener(int highlight) {
    this.highlightColor = highlight;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean result = false;

    // The cast means the listener must only be attached to a TextView.
    TextView mTextView = (TextView) v;
    Layout mLayout = mTextView.getLayout();

    if (mLayout == null) {
      return result;
    }

    // Touch coordinates are shifted by the padding so that they are measured in the layout's own
    // text area.
    int line, off, x = (int) event.getX() - mTextView.getPaddingLeft();

    line = mLayout.getLineForVertical((int) event.getY() - mTextView.getPaddingTop()) + 1;

    if (line > 0) {
      line--;
    }

    // Character offset nearest the touch x on that line, used below to test which link span holds
    // the touch.
    off = mLayout.getOffsetForHorizontal(line, x);

    TextView widget = (TextView) v;

    // The highlight span is set on this object, and it is then passed back through setText.
    SpannableString spannable = SpannableString.valueOf(widget.getText());

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Both span ends are inclusive, so a touch whose offset equals a span's end still counts;
        // the first matching span wins.
        MyURLSpan[] spans = spannable.getSpans(0, spannable.length(), MyURLSpan.class);
        int start = 0;
        int end = 0;
        for (MyURLSpan span : spans) {
          int spanStart = spannable.getSpanStart(span);
          int spanEnd = spannable.getSpanEnd(span);
          if (spanStart <= off && off <= spanEnd) {
            start = spanStart;
            end = spanEnd;
            pressed = true;
            break;
          }
        }
        // A touch past the end of the line's text does not count as a link press
        pressed &= mLayout.getLineWidth(line) >= x;
        if (pressed) {
          ClickLinkMovementMethod.getInstance().onTouchEvent(widget, spannable, event);
          spannable.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
          widget.setText(spannable);
        }
        // Only a down event that lands on a link returns true, which keeps the rest of the gesture
        // coming to this listener.
        result = pressed;
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (pressed) {
          ClickLinkMovementMethod.getInstance().onTouchEvent(widget, spannable, event);
          ClickLinkMovementMethod.getInstance().cancelLongPress();
        }

        // Every BackgroundColorSpan in the text is removed, not only the one this listener added.
        BackgroundColorSpan[] backgroundSpans = spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);

        for (BackgroundColorSpan sp : backgroundSpans) {
          spannable.removeSpan(sp);
        }

        widget.setText(spannable);
        // Cleared so that the next gesture starts unpressed.
        pressed = false;
        break;

      case MotionEvent.ACTION_MOVE:
        if (pressed) {
          ClickLinkMovementMethod.getInstance().onTouchEvent(widget, spannable, event);
        }

        break;
    }

    return result;
  }
}
