package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.widget.CustomImageView;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;

/**
 * 显示娃娃被抓到的Toast. <br/>
 */
public class CatchToast {
    public static void showCatchToast(Context context, UserInfoEntity userInfoEntity, String catchTips) {
        // Inflated with no parent because the Toast owns the view.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.catch_toast_layout, null);
        ((CustomImageView) toastRoot.findViewById(R.id.avatar))
                .setCircleAvatarUrl(userInfoEntity.getAvatar());
        ((TextView) toastRoot.findViewById(R.id.text))
                .setText(catchTips);
        Toast toast = new Toast(context);
        // Anchored top-left, offset 15dp from the left and 61dp from the top; dpToPx converts so
        // the offset holds across screen densities.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, DisplayUtils.dpToPx(context, 15.0F), DisplayUtils.dpToPx(context, 61.0F));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }
}
