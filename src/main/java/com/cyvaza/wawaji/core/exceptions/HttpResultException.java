package com.cyvaza.wawaji.core.exceptions;

import com.cyvaza.wawaji.core.bo.HttpResult;

/**
 * A server answer with a non-zero errcode; the message is the server's errmsg.
 */
public class HttpResultException extends RuntimeException {
    private int code;

    public HttpResultException() {
    }

    public HttpResultException(HttpResult<?> result) {
        super(result.getErrmsg());
        code = result.getErrcode();
    }

    public int getCode() {
        return code;
    }
}
