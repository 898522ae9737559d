package com.cyvaza.wawaji.core.exceptions;

import com.cyvaza.wawaji.core.bo.HttpResult;

/**
 * The server rejected the token (errcode 100011 or 200001).
 */
public class HttpTokenException extends HttpResultException {

    public HttpTokenException() {
    }

    public HttpTokenException(HttpResult<?> result) {
        super(result);
    }
}
