/*
 * Base for typed SharedPreferences stores, each backed by a private file named after the
 * subclass's simple name. An optional suffix lets one class keep several files. Getters read
 * straight from the preferences. Each put opens its own editor and uses apply(), which updates
 * memory at once and writes to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {
    private final SharedPreferences preferences;

    protected PreferenceStore(Context context) {
        // getPreferenceName runs during construction, before subclass fields are set, so an
        // override must not depend on instance fields.
        preferences = context.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    protected PreferenceStore(Context context,String suffix) {
        preferences = context.getSharedPreferences(getPreferenceName()+suffix, Context.MODE_PRIVATE);
    }

    protected String getPreferenceName() {
        return getClass().getSimpleName();
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference for
     * callbacks to keep arriving.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
