/*
 * Pairs a long error code with a SocketResultData payload, both read-only; errcode reads 0 when
 * never assigned.
 */
package com.cyvaza.wawaji.core.bo.socket;

/** 游戏服返回 */
public class SocketResult {
    private long errcode;
    private SocketResultData data;

    public long getErrcode() {
        return errcode;
    }

    public SocketResultData getData() {
        return data;
    }
}
