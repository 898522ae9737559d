package com.cyvaza.wawaji.common.utils.reflect;

/**
 * Unchecked wrapper of the exceptions thrown by reflection in Reflector.
 */
public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
