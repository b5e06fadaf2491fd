package com.veldadex.coretools.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Describes an intent for BaseActivity.createIntent: the activity to start, a name for the logs,
 * and the extras it writes.
 */
public interface IntentInitializer {
    Class<? extends Activity> getActivityClass();

    String getName();

    void apply(Intent intent);
}
