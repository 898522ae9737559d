/*
 * Writes debug, info, warn and error lines to the Android log under one fixed tag; the varargs
 * overloads go through format, and the others log the text unchanged.
 */
package unnamed;

import android.util.Log;

/**
 * App-wide debug log. Messages with arguments are formatted with String.format.
 */
public class Logger {

    private static final String TAG = "wawaji";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so a null message still
        // produces a log line.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is returned unformatted, so a literal % in it never reaches
        // String.format.
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        return String.format(format, args);
    }
}
