/*
 * Reads a JSON object kept in a file's zip comment and turns it into a ChannelInfo. readContent
 * fetches the raw comment text through ZipCommentReader with a fixed constant, readJsonMap parses
 * it into a string map, and parse moves the "channel" entry out of that map. If any stage fails,
 * null is passed on, so parse returns null.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道读取信息
 *
 */
public final class ChannelFileReader {

    /**
     * 读取数据
     */
    public static ChannelInfo parse(File channelApkFile) {
        Map<String, String> jsonMap = readJsonMap(channelApkFile);
        if (jsonMap == null) {
            // A null here covers both a missing comment and malformed JSON.
            return null;
        }

        String channel = jsonMap.get("channel");
        // Removing the key leaves only the extra parameters in the map. If the key is absent,
        // channel is null and the map is unchanged.
        jsonMap.remove("channel");

        return new ChannelInfo(channel, jsonMap);
    }

    /**
     * 读取json数据
     */
    public static Map<String, String> readJsonMap(File channelApkFile) {
        try {
            String content = readContent(channelApkFile);
            if (content != null) {
                JSONObject jsonObject = new JSONObject(content);
                Iterator<String> keys = jsonObject.keys();
                Map<String, String> jsonMap = new HashMap<String, String>();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    jsonMap.put(key, jsonObject.getString(key));
                }
                return jsonMap;
            }
        } catch (JSONException e) {
            // Parse errors are only printed and then fall through to the null return.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取内容
     */
    public static String readContent(File channelApkFile) {
        return ZipCommentReader.readComment(channelApkFile, 0x71777777);
    }

}
