package com.cyvaza.wawaji.core.http;

import com.cyvaza.wawaji.core.exceptions.HttpResultException;

/**
 * What callers receive for a failed request: the code (the server's errcode, 0 when the request
 * got no answer) and the message to show.
 */
public class HttpRequestException extends Exception {
    private int code;
    private String message;

    public HttpRequestException(Throwable cause) {
        super(cause);
        if (cause instanceof HttpResultException) {
            code = ((HttpResultException) cause).getCode();
        }
        if (cause != null) {
            message = cause.getMessage();
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
