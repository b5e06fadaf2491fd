package com.veldadex.coretools.ui;

import android.app.Activity;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * Keeps the resumed activity (weakly) and, on each touch down, reapplies its system UI flags,
 * which the system drops while the bars are swiped in.
 */
public final class UiHooks {
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    private UiHooks() {
    }

    public static void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void touch(MotionEvent event) {
        Activity activity = activityRef.get();
        if (activity != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.getWindow().getDecorView().setSystemUiVisibility(UiUtils.getSystemUiFlags());
        }
    }
}
