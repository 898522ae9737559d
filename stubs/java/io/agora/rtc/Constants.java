// Stand-in for the Agora RTC SDK (io.agora.rtc, native, not served by any registry): the constant the app reads.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
