package com.cyvaza.wawaji.core.exceptions;

import com.cyvaza.wawaji.core.bo.HttpResult;

/**
 * The server rejected the request parameters (errcode -1).
 */
public class HttpParamException extends HttpResultException {

    public HttpParamException() {
    }

    public HttpParamException(HttpResult<?> result) {
        super(result);
    }
}
