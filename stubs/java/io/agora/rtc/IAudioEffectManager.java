// Stand-in for the Agora RTC SDK (io.agora.rtc, native, not served by any registry): sound effects played
// into the channel. Methods return 0 on success, a negative number on failure.
package io.agora.rtc;

public interface IAudioEffectManager {

    int playEffect(int soundId, String filePath, boolean loop, double pitch, double pan, double gain);

    int stopEffect(int soundId);

    int stopAllEffects();
}
