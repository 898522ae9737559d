/*
 * Stores game toggles as booleans in a PreferenceStore on the application context, through one
 * lazily created shared instance: background music, button sound, vibration, light-mute mode and
 * whether the light-mute dialog has been shown.
 */
package unnamed;

import com.cyvaza.wawaji.App;

/**
 * 游戏设置项preference.
 */
public class GameSettingsPrefs extends PreferenceStore {
    private static volatile GameSettingsPrefs instance;

    protected GameSettingsPrefs() {
        super(App.getContext());
    }

    /**
     * Double-checked locking on the volatile field gives exactly one shared instance even when
     * first calls race.
     */
    public static GameSettingsPrefs getInstance() {
        if (instance == null) {
            synchronized (GameSettingsPrefs.class) {
                if (instance == null) {
                    instance = new GameSettingsPrefs();
                }
            }
        }

        return instance;
    }

    /**
     * Values are saved under these strings; changing one orphans what was stored earlier.
     */
    private static final String KEY_GAME_BG = "music_game_bg";
    private static final String KEY_GAME_VIBRATE = "game_vibrate_btn";
    private static final String KEY_GAME_BTN = "music_game_btn";
    private static final String KEY_LIGHT_MUTE = "light_mute";
    private static final String KEY_LIGHT_MUTE_DIALOG = "has_popup_light_mute_dialog";

    public void setMusicGameBg(boolean open) {
        putBoolean(KEY_GAME_BG, open);
    }

    public boolean isMusicGameBg() {
        // Music, vibration and button sound default to on; light mute and the dialog flag further
        // down default to false.
        return getBoolean(KEY_GAME_BG, true);
    }

    public void setGameVibrate(boolean open) {
        putBoolean(KEY_GAME_VIBRATE, open);
    }

    public boolean isGameVibrate() {
        return getBoolean(KEY_GAME_VIBRATE, true);
    }

    public void setMusicGameBtn(boolean open) {
        putBoolean(KEY_GAME_BTN, open);
    }

    public boolean isMusicGameBtn() {
        return getBoolean(KEY_GAME_BTN, true);
    }

    public void setLightMute(boolean open) {
        putBoolean(KEY_LIGHT_MUTE, open);
    }

    public boolean isLightMute() {
        return getBoolean(KEY_LIGHT_MUTE, false);
    }

    public void setHasPopupLightMuteDialog(boolean open) {
        putBoolean(KEY_LIGHT_MUTE_DIALOG, open);
    }

    public boolean hasPopupLightMuteDialog() {
        return getBoolean(KEY_LIGHT_MUTE_DIALOG, false);
    }
}
