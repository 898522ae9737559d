/*
 * Keeps the login flag and session token in a PreferenceStore on the application context, through
 * one lazily created shared instance.
 */
package unnamed;

import com.cyvaza.wawaji.App;

/**
 * 登陆 preference.
 */
public class LoginPrefs extends PreferenceStore {
    private static volatile LoginPrefs instance;

    protected LoginPrefs() {
        super(App.getContext());
    }

    public static LoginPrefs getInstance() {
        if (instance == null) {
            synchronized (LoginPrefs.class) {
                if (instance == null) {
                    instance = new LoginPrefs();
                }
            }
        }

        return instance;
    }

    private final static String KEY_IS_LOGIN = "is_login";
    private final static String KEY_TOKEN = "token";

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public String getToken() {
        // Returns an empty string when no token is stored; SocketClient's auth then tears the
        // connection thread down instead of sending AUTH.
        return getString(KEY_TOKEN, "");
    }

    public void setLogin(boolean isLogin) {
        putBoolean(KEY_IS_LOGIN, isLogin);
    }

    public boolean isLogin() {
        return getBoolean(KEY_IS_LOGIN, false);
    }

}
