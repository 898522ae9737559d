/*
 * Produces a per-install device UUID and keeps it in the private "device_info.xml" preferences
 * under uuidPrefKey, so later runs reuse it. The constructor reads the stored value first. When no
 * value is stored, it derives a name-based UUID from ANDROID_ID, or else from the telephony device
 * id, or else generates a random one, and then commits it. getInstance lazily creates one shared
 * instance, and getUuidString reads the uuid field of the instance it is called on.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 根据 ANDROID_ID 或 deviceId 生成设备唯一标识并缓存，两者都无效时使用随机 UUID
 */
public class DeviceUuid {
    private static DeviceUuid instance = null;

    protected final String prefsFileName = "device_info.xml";
    protected final String uuidPrefKey = "device_uniquely_identified";
    protected final String deviceIdPrefKey = "device_id";
    protected final String androidIdPrefKey = "android_id";
    /**
     * Name-based UUIDs mean the same ANDROID_ID yields the same value again even if the stored
     * preference is lost.
     */
    protected UUID uuid;

    private Context context;
    private SharedPreferences prefs;

    protected final String uuidLabel = "uuid";

    private DeviceUuid() {
        context = App.getContext();
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        if (uuid == null) {
            synchronized (DeviceUuid.class) {
                if (uuid == null) {
                    // Check id preference first
                    String id = prefs.getString(uuidPrefKey, null);

                    if (id != null) {
                        // A stored string that is not in UUID format makes UUID.fromString throw
                        // IllegalArgumentException out of the constructor.
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // The IMEI is read only with READ_PHONE_STATE granted, as DeviceIdUtil does;
                        // without it getDeviceId throws a SecurityException.
                        final String
                                deviceId = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ? null :
                                ((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
                        try {
                            if (isValidAndroidId(androidId)) {
                                // nameUUIDFromBytes builds a version 3 UUID from the MD5 of the
                                // bytes, so a given id always maps to the same UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else if (isValidImei(deviceId)) {
                                uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                            } else {
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // commit writes synchronously, so the value is stored before the
                        // constructor returns, and later instances read it back instead of
                        // deriving it again.
                        prefs.edit().putString(uuidPrefKey, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * Rejects null, empty and one specific constant value, and accepts any other string without
     * checking its format.
     */
    private boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        } else if ("9774d56d682e549c".equals(androidId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rejects null or empty ids, ids made only of zeros such as "000000000000000", and any id
     * containing an asterisk.
     */
    private boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        } else if (TextUtils.isEmpty(imei.replaceAll("0", ""))) {
            return false;
        } else if (imei.contains("*")) {
            return false;
        }
        return true;
    }

    public static DeviceUuid getInstance() {
        if (instance == null) {
            instance = new DeviceUuid();
        }
        return instance;
    }

    public String getUuidString() {
        if (uuid == null) {
            new DeviceUuid();
        }
        return uuid.toString();
    }
}
