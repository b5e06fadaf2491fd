/*
 * Routes the app's log output to android.util.Log at verbose, debug, info, warn and error levels.
 * Each formatted method builds its text with CoreStrings.format, which uses Locale.US.
 */
package com.veldadex.coretools;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Messages are String.format patterns; without arguments the
 * message is logged as given.
 */
public final class CoreLogger {

    private CoreLogger() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.v(tag, message(format, args));
    }

    public static void log(String tag, Throwable throwable) {
        // String.valueOf turns a throwable without a message into the text "null", so Log always
        // gets a message string.
        Log.v(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, message(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, message(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, message(format, args));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    private static String message(String format, Object... args) {
        // Without arguments the format is not parsed, so a plain message such as "100%" is logged
        // as given instead of making String.format throw.
        return args == null || args.length == 0 ? format : CoreStrings.format(format, args);
    }
}
