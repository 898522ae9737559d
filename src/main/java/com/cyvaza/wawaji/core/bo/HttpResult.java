/*
 * Common wrapper for API replies. It holds an error code and message, a token, change event flags
 * and the typed payload. Check errcode before trusting data.
 */
package com.cyvaza.wawaji.core.bo;

/** 后台接口的统一返回结构 */
public class HttpResult<T> {
    private int errcode;
    private String errmsg;
    private String token;
    private HttpEvent event;
    /**
     * Typed payload; its type comes from the generic argument the reply is parsed with.
     */
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getToken() {
        return token;
    }

    public HttpEvent getEvent() {
        return event;
    }

    public T getData() {
        return data;
    }
}
