/*
 * Taps the debug screen's host switch twice. Each tap flips the stored API host between the dev
 * and the public address, and the label shows which one is set: 内网 (internal network) or 外网
 * (external network).
 */
package com.cyvaza.wawaji.ui.activitys.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyvaza.wawaji.Backend;
import com.cyvaza.wawaji.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void hostSwitchTogglesBetweenTheDevAndThePublicHost() {
        try {
            DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
            TextView host = debug.findViewById(R.id.host_url);
            debug.findViewById(R.id.btn_refresh_host_url).performClick();
            assertEquals("https://dev-api.example/", AppPrefs.getInstance().getHostUrl());
            assertEquals("内网：https://dev-api.example/", host.getText().toString());
            // Runs the posted work that re-enables clicks, so the second tap is not swallowed.
            shadowOf(Looper.getMainLooper()).idle();
            debug.findViewById(R.id.btn_refresh_host_url).performClick();
            assertEquals("https://api.example/", AppPrefs.getInstance().getHostUrl());
            assertEquals("外网：https://api.example/", host.getText().toString());
        } finally {
            // In finally, so the app is pointed back at the stub server whatever host the test
            // left, and later tests still reach it.
            Backend.point();
        }
    }
}
