/*
 * HttpResultException subtype that adds nothing; its result constructor hands the HttpResult to
 * the parent, which takes the message and code from it.
 */
package com.cyvaza.wawaji.core.exceptions;

import com.cyvaza.wawaji.core.bo.HttpResult;

/**
 * Any other non-zero errcode.
 */
public class HttpCommonException extends HttpResultException {

    public HttpCommonException() {
    }

    public HttpCommonException(HttpResult<?> result) {
        super(result);
    }
}
