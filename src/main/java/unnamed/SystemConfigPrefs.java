/*
 * Holds the server-supplied configuration in a PreferenceStore on the application context: page
 * URLs, sign-in labels, the home entry, a config version, a music config string and a
 * screen-recording switch. saveConfig writes the whole set from a SystemConfigEntity in one pass,
 * and the getters read values back, mostly with an empty string as default. The music config is
 * the one value with its own setter and is not touched by saveConfig.
 */
package unnamed;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.bo.SystemConfigEntity;

public class SystemConfigPrefs extends PreferenceStore {

    private static volatile SystemConfigPrefs instance;

    protected SystemConfigPrefs() {
        super(App.getContext());
    }

    /**
     * Double-checked locking on the volatile field gives one shared instance even when first calls
     * race.
     */
    public static SystemConfigPrefs getInstance() {
        if (instance == null) {
            synchronized (SystemConfigPrefs.class) {
                if (instance == null) {
                    instance = new SystemConfigPrefs();
                }
            }
        }

        return instance;
    }

    /**
     * These key strings mix naming styles, but each is the exact name a value is stored under;
     * changing one leaves values saved earlier unreadable by its getter.
     */
    private static final String ISRECORDSCREEN = "is_record_screen";
    private static final String SIGNINUPTITLE = "signInUpTitle";
    private static final String SIGNINUPBTN = "signInUpBtn";
    private static final String APPHOMEURL = "appHomeUrl";
    private static final String APPHOMEICON = "appHomeIcon";
    private static final String APPCONFIGVERSION = "appConfigVersion";
    private static final String MUSICCONFIG = "musicConfig";

    private static final String KEY_URL_HELP = "url_help";
    private static final String KEY_URL_PUNCHCARD = "url_punch_card";
    private static final String KEY_URL_EXPRESS = "url_express";

    private static final String KEY_URL_PK_IMAGE = "url_pk_image";
    private static final String KEY_URL_PK_RULE = "url_pk_rule";
    private static final String KEY_URL_PK_JUST = "url_pk_just";
    private static final String KEY_URL_PK_PROTECTION = "url_pk_protection";
    private static final String KEY_URL_PK_GENUINE = "url_pk_genuine";
    private static final String KEY_URL_PK_DELIVERY = "url_pk_delivery";
    private static final String KEY_URL_PK_IS_OPEN = "pk_is_open";

    private static final String KEY_URL_PRIVACY = "urlPrivacy";
    private static final String KEY_URL_REG_AGREEMENT = "urlRegAgreement";

    public String getAppConfigVersion() {
        return getString(APPCONFIGVERSION, "");
    }

    /**
     * Written only through setMusicConfig, never by saveConfig.
     */
    public String getMusicConfig() {
        return getString(MUSICCONFIG, "");
    }

    public String getAppHomeUrl() {
        return getString(APPHOMEURL, "");
    }

    public String getAppHomeIcon() {
        return getString(APPHOMEICON, "");
    }

    public String getSignInUpTitle() {
        return getString(SIGNINUPTITLE, "");
    }

    public String getSignInUpBtn() {
        // Defaults to a fixed non-empty label rather than an empty string, so the button has text
        // before any config is saved.
        return getString(SIGNINUPBTN, "登录");
    }

    public boolean isRecordScreen() {
        // Stored as an int. Unset gives 1 and so true; a saved 0 or any negative number gives
        // false.
        return getInt(ISRECORDSCREEN, 1) > 0;
    }

    public String getUrlHelp() {
        return getString(KEY_URL_HELP, "");
    }

    public String getUrlPunchCard() {
        return getString(KEY_URL_PUNCHCARD, "");
    }

    public String getUrlExpress() {
        return getString(KEY_URL_EXPRESS, "");
    }

    public String getUrlPkImage() {
        return getString(KEY_URL_PK_IMAGE, "");
    }

    public String getUrlPkRule() {
        return getString(KEY_URL_PK_RULE, "");
    }

    public String getUrlPkJust() {
        return getString(KEY_URL_PK_JUST, "");
    }

    public String getUrlPkProtection() {
        return getString(KEY_URL_PK_PROTECTION, "");
    }

    public String getUrlPkGenuine() {
        return getString(KEY_URL_PK_GENUINE, "");
    }

    public String getUrlPkDelivery() {
        return getString(KEY_URL_PK_DELIVERY, "");
    }

    public String getUrlPrivacy() {
        return getString(KEY_URL_PRIVACY, "");
    }

    public String getUrlRegAgreement() {
        return getString(KEY_URL_REG_AGREEMENT, "");
    }

    public void setMusicConfig(String musicConfig) {
        putString(MUSICCONFIG, musicConfig);
    }

    /**
     * A null config leaves every stored value as it was. Otherwise each field is written
     * unconditionally, so an empty value in the entity replaces what was stored before.
     */
    public void saveConfig(SystemConfigEntity config) {
        if (config != null) {
            putString(KEY_URL_HELP, config.getUrlHelp());
            putString(KEY_URL_PUNCHCARD, config.getUrlPunchCard());
            putString(KEY_URL_EXPRESS, config.getUrlExpress());
            // The PK switch is kept as an int, unlike the URL strings around it.
            putInt(KEY_URL_PK_IS_OPEN, config.getPkIsOpen());
            putString(KEY_URL_PK_IMAGE, config.getUrlPkImage());
            putString(KEY_URL_PK_RULE, config.getUrlPkRule());
            putString(KEY_URL_PK_JUST, config.getUrlPkJust());
            putString(KEY_URL_PK_PROTECTION, config.getUrlPkProtection());
            putString(KEY_URL_PK_GENUINE, config.getUrlPkGenuine());
            putString(KEY_URL_PK_DELIVERY, config.getUrlPkDelivery());
            putInt(ISRECORDSCREEN, config.getIsRecordScreen());
            putString(SIGNINUPTITLE, config.getSignInUpTitle());
            putString(SIGNINUPBTN, config.getSignInUpBtn());
            putString(APPHOMEURL, config.getAppHomeUrl());
            putString(APPHOMEICON, config.getAppHomeIcon());
            putString(APPCONFIGVERSION, config.getAppConfigVersion());
            putString(KEY_URL_PRIVACY, config.getUrlPrivacy());
            putString(KEY_URL_REG_AGREEMENT, config.getUrlRegAgreement());
        }
    }
}
