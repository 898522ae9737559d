/*
 * List adapter whose single row type, SpannableString, is drawn by CommentViewBinder.
 */
package unnamed;

import android.text.SpannableString;

public class CommentAdapter extends LoadMoreAdapter {
    public CommentAdapter() {
        register(SpannableString.class, new CommentViewBinder());
    }

}
