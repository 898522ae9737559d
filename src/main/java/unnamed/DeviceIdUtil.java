/*
 * Looks up a device identifier string from the telephony or Wi-Fi system services.
 * getDeviceIdOrMac prefers the telephony device id when READ_PHONE_STATE is granted and otherwise
 * falls back to getWifiMac. getMacAddress asks WifiManager and, if that throws, reads the wlan0
 * address file through readWifiMacFromShell. Every public method returns an empty string instead
 * of null when nothing is found.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvaza.wawaji.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

 public class DeviceIdUtil {

    public static String readWifiMacFromShell() {
        String macAddr = null;

        LineNumberReader lnr = null;
        try {
            // Runs cat on the sysfs address file, reads only the first line and strips the colons.
            // Any failure, including a missing first line, is caught and ends in an empty string.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            lnr = new LineNumberReader(new InputStreamReader(pp.getInputStream()));
            macAddr = lnr.readLine().replace(":", "");

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return macAddr == null ? "" : macAddr;
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Colons are removed here, but getWifiMac returns the address with its colons, so the
            // two methods give different strings for the same interface.
            macAddress = wm.getConnectionInfo().getMacAddress().replace(":", "");
            macAddress = (macAddress == null ? "" : macAddress);
        } catch (Exception e) {
            // Any exception in the lines above, for example a null address reaching replace, sends
            // the lookup to the shell read.
            macAddress = readWifiMacFromShell();
        }
        return macAddress;
    }

    public static String getDeviceIdOrMac(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED)
            {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null telephony id, whether from a denied permission, an exception or a
        // device without one, selects the Wi-Fi address.
        if (TextUtils.isEmpty(deviceId)) {
            return getWifiMac(context);
        } else {
            return deviceId;
        }
    }

    public static String getWifiMac(Context context) {
        String wifiInfoMac = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();

            if (wifiInfo != null) {
                wifiInfoMac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
        }
        return wifiInfoMac == null ? "" : wifiInfoMac;
    }
}
