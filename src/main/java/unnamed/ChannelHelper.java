/*
 * Returns the channel name, reading it once through ChannelReader and caching it in a static
 * field. An empty read falls back to a fixed name, so later calls never read again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ChannelHelper {
    private static String channelName;

    public static String getChannelName(Context context) {
        String name = channelName;
        if(TextUtils.isEmpty(name)){
            name = ChannelReader.getChannel(context);
            Logger.log("channel "+name);
            if(TextUtils.isEmpty(name))
                name = "meizu";
            channelName = name;
        }
        return name;
    }
}
