/*
 * Builds text for a TextView from three joined strings, coloring only the middle one, then sets
 * LinkMovementMethod and the text.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextSpanUtils {

  /**
   * Passes an empty prefix, so the colored part starts at index 0.
   */
  public static void setHighlightedText(String primary, String suffix, int color, TextView target){
    setColoredLinkText("", primary, suffix, color, target);
  }

  public static void setColoredLinkText(String pre, String primary, String suffix, int color, TextView target) {
    SpannableStringBuilder content = new SpannableStringBuilder(pre + primary + suffix);
    // Colors from the end of pre to the end of primary; with pre "ab" and primary "cde" that is
    // indices 2 to 5.
    content.setSpan(new ForegroundColorSpan(color), pre.length(), pre.length() + primary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    target.setMovementMethod(LinkMovementMethod.getInstance());
    content.setSpan(null, pre.length(), pre.length() + primary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    target.setText(content);
    return;
  }
}
