/*
 * Persists the signed-in user's profile in a PreferenceStore on the application context: id,
 * nickname, avatar, gender, birthday, phone, registration type, address choices, balance, unread
 * count and punch-card time. saveUserInfo spreads a UserInfoEntity over the individual keys and
 * getUserInfo rebuilds one from them, so the two must stay in step when a field is added. The stat
 * object is stored as JSON with an in-memory copy, and saving also copies the phone into AppPrefs
 * as the login phone.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.bo.UserInfoEntity;
import com.cyvaza.wawaji.core.bo.UserInfoExtEntity;
import com.cyvaza.wawaji.core.bo.UserInfoStatEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户信息preference.
 */
public class UserInfoPrefs extends PreferenceStore {
    /**
     * In-memory copy of the stat JSON, set by setStat and filled on demand by getStat; null means
     * not loaded yet or none stored.
     */
    private UserInfoStatEntity statCache;
    private static volatile UserInfoPrefs instance;

    protected UserInfoPrefs() {
        super(App.getContext());
    }

    /**
     * Double-checked locking on the volatile field gives one shared instance even when first calls
     * race.
     */
    public static UserInfoPrefs getInstance() {
        if (instance == null) {
            synchronized (UserInfoPrefs.class) {
                if (instance == null) {
                    instance = new UserInfoPrefs();
                }
            }
        }

        return instance;
    }

    /**
     * Values are saved under these strings; changing one orphans what was stored before.
     */
    private final static String KEY_UID = "uid";
    private final static String KEY_MONEY = "money";
    private final static String KEY_PHONE = "phone";
    private final static String KEY_ID_NUM = "idnum";
    private final static String KEY_AVATAR_URL = "avatar";
    private final static String KEY_NICKNAME = "nickname";
    private final static String KEY_REG_TYPE = "reg_type";
    private final static String KEY_WEIXIN_APP_ID = "weixin_appid";
    private final static String KEY_USER_INFO_STAT = "user_info_stat";
    private final static String KEY_MSG_UNREAD_NUM = "msg_unread_num";

    private final static String KEY_PUNCH_CARD_TIME = "punch_card_add_time";

    //province and city and county
    private static final String KEY_SAVE_PROVINCE = "key_save_province";
    private static final String KEY_SAVE_CITY = "key_save_city";
    private static final String KEY_SAVE_COUNTY = "key_save_county";
    private static final String KEY_DEFALT_EXPRESS = "key_defalut_express";

    //gender 信息
    private static final String KEY_GENDER = "key_gender";
    private static final String KEY_BIRTHDAY = "key_birthday";
    private static final String KEY_INVITE_CODE = "key_invite_code";

    public int getGender() {
        return getInt(KEY_GENDER, 0);
    }

    public void setGender(int sex) {
        putInt(KEY_GENDER, sex);
    }

    public String getDefaultExpress() {
        return getString(KEY_DEFALT_EXPRESS, "");
    }

    public void setDefaultExpress(String defaultExpress) {
        putString(KEY_DEFALT_EXPRESS, defaultExpress);
    }

    public String getProvince() {
        return getString(KEY_SAVE_PROVINCE, "");
    }

    public void setProvince(String province) {
        putString(KEY_SAVE_PROVINCE, province);
    }

    public String getCity() {
        return getString(KEY_SAVE_CITY, "");
    }

    public void setCity(String city) {
        putString(KEY_SAVE_CITY, city);
    }

    public String getCounty() {
        return getString(KEY_SAVE_COUNTY, "");
    }

    public void setCounty(String county) {
        putString(KEY_SAVE_COUNTY, county);
    }

    public int getMsgUnreadNum() {
        return getInt(KEY_MSG_UNREAD_NUM, 0);
    }

    public void setMsgUnreadNum(int num) {
        // Skips the write when the value is unchanged.
        if (getMsgUnreadNum() != num) {
            putInt(KEY_MSG_UNREAD_NUM, num);
        }
    }

    public long getMoney() {
        return getLong(KEY_MONEY, 0);
    }

    public void setMoney(long money) {
        putLong(KEY_MONEY, money);
    }

    public int getUid() {
        return getInt(KEY_UID, 0);
    }

    public void setUid(int uid) {
        putInt(KEY_UID, uid);
    }

    public String getNickname() {
        return getString(KEY_NICKNAME, "");
    }

    public void setNickname(String nickname) {
        putString(KEY_NICKNAME, nickname);
    }

    public String getBirthday() {
        return getString(KEY_BIRTHDAY, "");
    }

    public void setBirthday(String birthday) {
        putString(KEY_BIRTHDAY, birthday);
    }

    public String getIdNum() {
        return getString(KEY_ID_NUM, "");
    }

    public void setIdNum(String idNum) {
        putString(KEY_ID_NUM, idNum);
    }

    public String getAvatar() {
        return getString(KEY_AVATAR_URL, "");
    }

    public void setAvatar(String avatar) {
        putString(KEY_AVATAR_URL, avatar);
    }

    public String getPhone() {
        return getString(KEY_PHONE, "");
    }

    public void setPhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    public int getRegType() {
        return getInt(KEY_REG_TYPE, 0);
    }

    public void setRegType(int regType) {
        putInt(KEY_REG_TYPE, regType);
    }

    public String getWeixinAppId() {
        return getString(KEY_WEIXIN_APP_ID, "");
    }

    public void setWeixinAppId(String weixinAppId) {
        putString(KEY_WEIXIN_APP_ID, weixinAppId);
    }

    /**
     * Returns the cached object when there is one; otherwise parses the stored JSON and caches it.
     * An empty stored string yields null and leaves the cache empty, so the next call reads
     * storage again. The same instance is returned each time, so changes made to it show in later
     * reads without being saved.
     */
    public UserInfoStatEntity getStat() {
        UserInfoStatEntity result = null;
        if (statCache != null) {
            result = statCache;
        } else {
            String json = getString(KEY_USER_INFO_STAT, "");
            if (!TextUtils.isEmpty(json)) {
                result = new Gson().fromJson(json, UserInfoStatEntity.class);
                statCache = result;
            }
        }

        return result;
    }

    public void setStat(UserInfoStatEntity stat) {
        // null clears both the cache and the stored JSON, leaving an empty string that getStat
        // treats as none.
        if (stat == null) {
            statCache = null;
            putString(KEY_USER_INFO_STAT, "");
        } else {
            statCache = stat;
            Gson gson = new Gson();
            putString(KEY_USER_INFO_STAT, gson.toJson(stat));
        }
    }

    public void saveUserInfo(UserInfoEntity user) {
        // Nothing is saved unless the user has a non-empty id number, so such an entity leaves the
        // stored profile untouched.
        if (user != null && !TextUtils.isEmpty(user.getIdNum())) {
            setUid(user.getUId());
            setNickname(user.getNickName());
            setIdNum(user.getIdNum());
            setAvatar(user.getAvatar());
            setGender(user.getGender());
            setBirthday(user.getBirthDayString());
            UserInfoExtEntity info = user.getExt();
            if (info != null) {
                // A mobile of 0 or less is stored as an empty phone. With a null ext, phone and
                // registration type keep their earlier values.
                setPhone(info.getMobile() > 0 ? String.valueOf(info.getMobile()) : "");
                setRegType(info.getRegType());
            }
            setStat(user.getStat());

            // Copies the phone as now stored, which with a null ext is the previously saved phone.
            AppPrefs.getInstance().setLoginPhone(getPhone());
        }
    }

    public UserInfoEntity getUserInfo() {
        // Always returns a new entity; fields never saved come back as defaults: 0, empty strings
        // or a null stat.
        UserInfoEntity user = new UserInfoEntity();
        user.setUId(getUid());
        user.setNickName(getNickname());
        user.setIdNum(getIdNum());
        user.setAvatar(getAvatar());
        user.setGender(getGender());
        user.setBirthDayString(getBirthday());
        user.setStat(getStat());

        UserInfoExtEntity ext = new UserInfoExtEntity();
        String phone = getPhone();
        // The ext, carrying the registration type, is attached only when the stored phone parses
        // as a long; an empty or non-numeric phone leaves ext unset.
        if (!TextUtils.isEmpty(phone)) {
            try {
                ext.setMobile(Long.parseLong(phone));
                ext.setRegType(getRegType());
                user.setExt(ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    public boolean isPunchCardToday() {
        boolean result = false;

        // The default 0 means never punched and gives false.
        long addTime = getLong(KEY_PUNCH_CARD_TIME, 0);
        Logger.log("isPunchCardToday " + addTime);
        if (addTime > 0) {
            // Compares calendar days in the device's default time zone. A stamp from 23:50
            // yesterday formats to a different yyyy-MM-dd string than now and gives false; one
            // from 00:05 today matches.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String addTimeStr = sdf.format(addTime);
            String nowTimeStr = sdf.format(new Date());
            result = TextUtils.equals(addTimeStr, nowTimeStr);
        }

        return result;
    }

    /**
     * Expects epoch milliseconds, which isPunchCardToday formats as a date.
     */
    public void setPunchCardAddTime(long milliseconds) {
        putLong(KEY_PUNCH_CARD_TIME, milliseconds);
    }

    public void setInviteCode(String code) {
        putString(KEY_INVITE_CODE, code);
    }
}
