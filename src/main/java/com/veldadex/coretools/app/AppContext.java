package com.veldadex.coretools.app;

import android.content.Context;

import com.veldadex.coretools.CoreLogger;

/**
 * The application context, known once the first activity has registered itself through
 * Assert.registerActivity; null before that.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void log(String tag, String message) {
        CoreLogger.log(tag, message);
    }
}
