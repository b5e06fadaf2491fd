package com.veldadex.coretools.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Full-screen set-up shared by every activity.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Called before the activity's super.onCreate: the window goes full screen.
     */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Immersive full screen: status and navigation bars hidden until swiped in.
     */
    public static int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
