/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.cyvaza.wawaji;

public final class Manifest
{
    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "com.cyvaza.wawaji.permission.JPUSH_MESSAGE";

    }
}
