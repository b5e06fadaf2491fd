package com.veldadex.coretools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.veldadex.coretools.app.AppContext;

/**
 * Runtime checks. A failed check throws an AssertionError while the app is debuggable; otherwise
 * it is only logged and the caller carries on.
 */
public final class Assert {
    private static final String TAG = "Assert";

    private Assert() {
    }

    /**
     * Remembers the application context of the activity, so isDebug() and AppContext can read it.
     */
    public static void registerActivity(Activity activity) {
        AppContext.setContext(activity.getApplicationContext());
    }

    /**
     * True when the registered application is debuggable (ApplicationInfo.FLAG_DEBUGGABLE); false
     * before any activity is registered.
     */
    public static boolean isDebug() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void notNull(Object value) {
        notNull(value, "Value is null");
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            fail(message);
        }
    }

    public static void isTrue(boolean condition) {
        isTrue(condition, "Condition is false");
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    public static void check(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void fail(String message) {
        AssertionError error = new AssertionError(message);
        if (isDebug()) {
            throw error;
        }
        CoreLogger.error(TAG, error);
    }
}
