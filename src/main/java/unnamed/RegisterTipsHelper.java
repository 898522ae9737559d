/*
 * Shows a reward dialog for each pending registration-bonus tip and reports the tip's id to the
 * server once the user leaves the dialog. showRegisterTips filters the tip list and hands each
 * match to showRegisterTipDialog, whose button listeners call submitUtpIds.
 */
package unnamed;

import android.app.Activity;
import android.text.SpannableString;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.ListEntity;
import com.cyvaza.wawaji.core.bo.TipsEntity;
import com.cyvaza.wawaji.core.events.SwitchToSingleGameFragmentEvent;

import java.util.Collections;
import java.util.List;

public class RegisterTipsHelper {

    /**
     * Back press and outside touch cannot dismiss the dialog, so the confirm or close button is
     * the only way out. Both buttons report the tip's id, and confirm also posts an event to
     * switch to the single-game screen.
     */
    private static void showRegisterTipDialog(final Activity activity, SpannableString text, final TipsEntity tips) {
        new RewardDialog(activity)
                .setContent(text)
                .setBackgroundImage(R.drawable.ic_new_register_dialog_bg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setConfirmCallback(new DialogButtonListener() {
                    @Override
                    public boolean onClick() {
                        submitUtpIds(Collections.singletonList(tips.getUtpId()));
                        EventBusHelper.post(new SwitchToSingleGameFragmentEvent());
                        return true;
                    }
                }).setCloseCallback(new DialogButtonListener() {
            @Override
            public boolean onClick() {
                submitUtpIds(Collections.singletonList(tips.getUtpId()));
                return true;
            }
        }).show();
    }

    public static void showRegisterTips(Activity activity, ListEntity<TipsEntity> tipsInfo) {
        if (tipsInfo != null && !CollectionHelper.isEmpty(tipsInfo.getList())) {
            for (TipsEntity tips : tipsInfo.getList()) {
                // Comparing from the literal keeps a null type from throwing; every matching tip
                // opens its own dialog, so two matches stack two dialogs.
                if ("registerGetMoney".equalsIgnoreCase(tips.getType()) && tips.getNum() == 0) {
                    showRegisterTipDialog(activity, new SpannableString(tips.getText()), tips);
                }
            }
        }
    }

    private static void submitUtpIds(List<Integer> utpIds){
        HttpApi.reportUtpIds(utpIds);
    }
}
