// Stand-in for the app's native key provider (com.cyvaza.wawaji.jni, a JNI library not served by any
// registry): the keys are read from settings (system properties wawaji.appRequestKey and wawaji.agoraKey),
// and are empty when unset.
package com.cyvaza.wawaji.jni;

public class CertificationProvider {

    public static String getAppRequestKey() {
        return System.getProperty("wawaji.appRequestKey", "");
    }

    public static String getAgoraKey() {
        return System.getProperty("wawaji.agoraKey", "");
    }
}
