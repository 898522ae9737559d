package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableUtil {

    /**
     * Colors the first occurrence of each key in text; keys not found are skipped.
     */
    public static CharSequence highlight(int color, String text, String... keys) {
        SpannableString content = new SpannableString(text);
        for (String key : keys) {
            int start = key == null || key.isEmpty() ? -1 : text.indexOf(key);
            if (start >= 0) {
                content.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }
}
