package com.veldadex.coretools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.veldadex.coretools.app.AppContext;

/**
 * dp/pixel conversions with the display metrics of the registered application context (the
 * system metrics before one is registered).
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static float toDp(double pixels) {
        return (float) (pixels / getDensity());
    }

    public static float dpToPx(double dp) {
        return (float) (dp * getDensity());
    }

    public static float getDensity() {
        return getMetrics().density;
    }

    public static int getDpi() {
        return getMetrics().densityDpi;
    }

    /**
     * The dimension resource in pixels.
     */
    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * The dimension resource in dp.
     */
    public static float getDimensionDp(Context context, int id) {
        Resources resources = context.getResources();
        return resources.getDimension(id) / resources.getDisplayMetrics().density;
    }

    private static DisplayMetrics getMetrics() {
        Context context = AppContext.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
