/*
 * Dialog-styled activity that asks whether to turn on light mute. start records in
 * GameSettingsPrefs that the prompt has been shown, then launches the activity. onCreate reuses
 * the game confirm dialog layout, hides its title and fills in the content text and both buttons.
 * Either button stores the choice in GameSettingsPrefs, posts a MuteEvent with the same boolean on
 * the event bus, and finishes the activity.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.events.MuteEvent;

import unnamed.EventBusHelper;
import unnamed.GameSettingsPrefs;

public class LightMuteDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView contentView;
    private TextView okView;
    private TextView cancelView;

    public static void start(Context context) {
        // The flag is set before launching, so it stays recorded even if the user leaves without
        // pressing either button.
        GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(true);

        Intent intent = new Intent(context, LightMuteDialogActivity.class);
        // NEW_TASK lets a Context that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                GameSettingsPrefs.getInstance().setLightMute(false);
                EventBusHelper.post(new MuteEvent(false));
                break;
            case R.id.ok:
                GameSettingsPrefs.getInstance().setLightMute(true);
                EventBusHelper.post(new MuteEvent(true));
                break;
        }
        // Runs for both buttons, so the dialog closes right after the choice has been saved and
        // posted.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_confirm_dialog);

        // The title view is hidden because this prompt uses only the content text and the two
        // buttons.
        findViewById(R.id.dialog_title).setVisibility(View.GONE);
        contentView = (TextView) findViewById(R.id.content);
        okView = (TextView) findViewById(R.id.ok);
        cancelView = (TextView) findViewById(R.id.cancel);

        contentView.setText(R.string.light_mute_time_tips);
        okView.setText(R.string.open_light_mute);
        cancelView.setText(R.string.do_not_open_light_mute);

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
