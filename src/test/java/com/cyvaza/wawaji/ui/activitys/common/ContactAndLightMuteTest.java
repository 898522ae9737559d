/*
 * Covers the contact-service screen and the night mute prompt. The first test taps a copy button
 * and the appeal entry. The second runs the mute timer on looper time, opens the dialog it starts,
 * confirms it, and checks the stored setting. It also checks the MuteEvent, which reaches the test
 * through its EventBus subscriber onMute, and onMute fills the muted field.
 */
package com.cyvaza.wawaji.ui.activitys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.core.events.MuteEvent;
import com.cyvaza.wawaji.ui.activitys.game.GameRecordListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.GameSettingsPrefs;
import unnamed.MuteTimer;

@RunWith(RobolectricTestRunner.class)
public class ContactAndLightMuteTest {

    /**
     * The last MuteEvent received while the test is registered; null until one is posted.
     */
    private MuteEvent muted;

    @Test
    public void copyButtonsCopyTheirTextAndAppealOpensTheRecords() {
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        contact.findViewById(R.id.copy_service_phone).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("400-000-0000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Lets the click debounce clear so the next tap is handled.
        shadowOf(Looper.getMainLooper()).idle();
        contact.findViewById(R.id.game_exception_appeal).performClick();
        assertEquals(GameRecordListActivity.class.getName(),
                shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
    }

    /** The timer asks once, at 22:00 (at once outside 7:00-22:00); the answer is stored and posted. */
    @Test
    public void muteTimerAsksAtNightAndTheAnswerIsStored() {
        Robolectric.buildActivity(ContactServiceActivity.class).setup();
        // Both flags are reset, so the prompt is due and the setting starts off.
        GameSettingsPrefs.getInstance().setHasPopupLightMuteDialog(false);
        GameSettingsPrefs.getInstance().setLightMute(false);
        MuteTimer.getInstance().scheduleMuteDialog();
        // The longest wait is from 7:00 to 22:00, 15 h, so 16 h of looper time reaches the prompt
        // whatever the clock reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(16));
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LightMuteDialogActivity.class.getName(), ask.getComponent().getClassName());
        // The flag is set once the prompt is shown, so the timer will not ask again.
        assertTrue(GameSettingsPrefs.getInstance().hasPopupLightMuteDialog());

        // Registered only around the dialog and unregistered in finally, so events from later
        // tests do not reach this instance.
        EventBus.getDefault().register(this);
        try {
            LightMuteDialogActivity dialog = Robolectric.buildActivity(LightMuteDialogActivity.class, ask).setup().get();
            dialog.findViewById(R.id.ok).performClick();
            assertTrue(GameSettingsPrefs.getInstance().isLightMute());
            // The OK tap both stores the setting and posts a MuteEvent with mute on.
            assertTrue(muted.isMute());
            assertTrue(dialog.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMute(MuteEvent event) {
        muted = event;
    }
}
