/*
 * Shows the punch-card reward in a full-width dialog whose message is built as HTML from the
 * entity's piece count and money. The close button only dismisses. The main button posts a
 * SwitchToSingleGameFragmentEvent on the event bus and then dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.bo.punchcard.PunchCardAddEntity;
import com.cyvaza.wawaji.core.events.SwitchToSingleGameFragmentEvent;

public class PunchCardDialog {
    private Dialog dialog;

    public PunchCardDialog(Activity context, PunchCardAddEntity punchCardAddEntity) {
        // The two %d slots take getPiece() and then getMoney(). For example, 3 and 30 put 3 in the
        // first slot and 30 in the second. The second slot sits inside a font tag, which
        // Html.fromHtml renders as coloured text.
        String content = String.format(
                "获得游戏券%d张(<font color='#fec840'>共%d币</font>)，连续打卡，奖励更多",
                punchCardAddEntity.getPiece(),
                punchCardAddEntity.getMoney());
        dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.dialog_punch_card_layout);
        dialog.getWindow().setLayout(-1, -2);
        TextView contentText = (TextView) dialog.findViewById(R.id.content);
        contentText.setText(Html.fromHtml(content));

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismissing, so subscribers receive it while the
                // dialog is still open.
                EventBusHelper.post(new SwitchToSingleGameFragmentEvent());
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

}
