/*
 * Keeps app-wide settings in a PreferenceStore bound to the application context, reached through
 * one lazily created shared instance. Each getter supplies its own default when the key is absent.
 * setAgoraKey ties a change of the stored key to tearing down the app's worker thread before the
 * new key is written.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.jni.CertificationProvider;

import java.util.UUID;

/**
 * App preference.
 */
public class AppPrefs extends PreferenceStore {

    private static volatile AppPrefs instance;

    protected AppPrefs() {
        super(App.getContext());
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see only a
     * fully built instance, and the second check inside the lock keeps two racing callers from
     * each constructing one.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }

        return instance;
    }

    /**
     * These strings are the names values are stored under; renaming one leaves values saved under
     * the old name unreachable.
     */
    private static final String KEY_DEV_ID = "devid";
    private static final String KEY_HOST_URL = "host_url";
    private static final String KEY_LOGIN_PHONE = "login_phone";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_AGORA_APP = "agora";
    private static final String KEY_PK_TIP = "pk_tip";
    private static final String KEY_AD_CODE = "ad_code";
    private static final String KEY_TICKET = "ticket";

    /**
     * Defaults to true when never set, as does the tip flag below.
     */
    public boolean isTicket() {
        return getBoolean(KEY_TICKET, true);
    }

    public void setTicket(boolean ticket) {
        putBoolean(KEY_TICKET, ticket);
    }

    public boolean isPkTip() {
        return getBoolean(KEY_PK_TIP, true);
    }

    public void setPkTip(boolean bool) {
        putBoolean(KEY_PK_TIP, bool);
    }

    public int getVersionCode() {
        // Returns 1 when nothing has been stored.
        return getInt(KEY_VERSION_CODE, 1);
    }

    public void setVersionCode(int code) {
        putInt(KEY_VERSION_CODE, code);
    }

    /**
     * Generates the id on first call as an upper-case 36-character random UUID and stores it, so
     * later calls return the same value. A stored empty string counts as absent and is replaced.
     */
    public String getOrCreateDeviceId() {
        String result = getString(KEY_DEV_ID, "");
        if (TextUtils.isEmpty(result)) {
            result = UUID.randomUUID().toString().toUpperCase();
            putString(KEY_DEV_ID, result);
        }

        return result;
    }

    public String getHostUrl() {
        return getString(KEY_HOST_URL, "https://api.example/");
    }

    public void setHostUrl(String host) {
        putString(KEY_HOST_URL, host);
    }

    public String getLoginPhone() {
        return getString(KEY_LOGIN_PHONE, "");
    }

    public void setLoginPhone(String phone) {
        putString(KEY_LOGIN_PHONE, phone);
    }

    public String getAdCode() {
        return getString(KEY_AD_CODE, "");
    }

    public void setAdCode(String adCode) {
        putString(KEY_AD_CODE, adCode);
    }

    public void setAgoraKey(String key) {
        // An empty or null key is ignored and the current one kept.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Compared against the effective key, which is the CertificationProvider default when none
        // is stored, so passing that default changes nothing. On a real change the worker thread
        // is torn down before the new key is saved.
        if (!TextUtils.equals(getAgoraKey(), key)) {
            App.getApp().deInitWorkerThread();
            putString(KEY_AGORA_APP, key);
        } else {
            Logger.log("agora app is same");
        }
    }


    public String getAgoraKey() {
        // Falls back to CertificationProvider.getAgoraKey() when no key has been stored.
        String s = getString(KEY_AGORA_APP, CertificationProvider.getAgoraKey());
        return s;
    }


}
