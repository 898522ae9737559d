/*
 * A read-only MD5 string and URL pair for a piece of game music, Serializable.
 */
package com.cyvaza.wawaji.core.bo.sound;

import java.io.Serializable;

public class GameMusicEntity implements Serializable {
    private String md5;
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
