/*
 * Carries a game-result record id and a type (default or resign) as an event object, and
 * constructing one turns sharing off through ShareHelper.
 */
package com.cyvaza.wawaji.core.events;

import unnamed.ShareHelper;

public class SharePKGameResultEvent {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_RESIGN = 1;
    private int rasId;
    private int type;

    public SharePKGameResultEvent(int rasId, int type) {
        this.rasId = rasId;
        this.type = type;
        ShareHelper.setShareEnabled(false);
    }

    public int getRasId() {
        return rasId;
    }

    public int getType() {
        return type;
    }
}
