/*
 * Avatar and name strings for a message sender, both read-only.
 */
package com.cyvaza.wawaji.core.bo.message;

public class MessageUserInfo {
    private String avatar;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
