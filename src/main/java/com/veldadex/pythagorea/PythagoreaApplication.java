package com.veldadex.pythagorea;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;

/**
 * The manifest's application. The model classes reach resources, assets and preferences through
 * the running instance, see getInstance.
 */
public class PythagoreaApplication extends Application {
    private static final String TAG = "PythagoreaApplication";

    private static PythagoreaApplication instance;

    /**
     * The running application, set in onCreate; null before the application is created.
     */
    public static PythagoreaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The manifest's versionName, or an empty string when the package info cannot be read.
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            CoreLogger.error(TAG, ex);
            return CoreStrings.empty();
        }
    }

    /**
     * True when the app is debuggable; it shows the debug buttons of the gallery and the game.
     */
    public boolean isDebugMode() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The cheats dialog is a testers' tool, so it is offered only in a debuggable app.
     */
    public boolean isCheatsEnabled() {
        return isDebugMode();
    }
}
