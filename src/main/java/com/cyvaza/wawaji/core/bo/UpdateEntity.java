/*
 * App update info: a level, a numeric and a display version, a url, a description and a time
 * string.
 */
package com.cyvaza.wawaji.core.bo;

public class UpdateEntity {
    /** 0 无更新，1 可选，2 强制 */
    private int level;
    private int versionNum;
    private String versionString;
    private String url;
    private String desc;
    private String time;

    public int getLevel() {
        return level;
    }

    /**
     * Order versions by this int rather than by versionString; as strings, "1.10" sorts before
     * "1.9".
     */
    public int getVersionNum() {
        return versionNum;
    }

    public String getVersionString() {
        return versionString;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }
}
