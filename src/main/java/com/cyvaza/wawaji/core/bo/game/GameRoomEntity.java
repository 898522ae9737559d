/*
 * Read-only description of a video room: app id, channel name and key, an int profile, and an
 * encryption key and mode, exposed only through getters. Serializable, so a room can be passed as
 * one serialized object.
 */
package com.cyvaza.wawaji.core.bo.game;

import java.io.Serializable;

/** 视频房间 */
public class GameRoomEntity implements Serializable {
    private String appId;
    private String channelName;
    private String channelKey;
    private int profileInt;
    private String encryKey;
    private String encryMode;

    public String getAppId() {
        return appId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public int getProfileInt() {
        return profileInt;
    }

    public String getEncryKey() {
        return encryKey;
    }

    public String getEncryMode() {
        return encryMode;
    }
}
