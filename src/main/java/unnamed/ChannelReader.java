package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Reads the channel name written into the installed APK's channel block.
 */
public class ChannelReader {

    /**
     * Null when the APK path is unknown or the APK carries no channel.
     */
    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        ChannelInfo info = ChannelFileReader.parse(new File(apkPath));
        return info == null ? null : info.getChannel();
    }
}
