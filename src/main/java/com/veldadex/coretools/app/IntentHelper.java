package com.veldadex.coretools.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads back what BaseActivity.createIntent wrote into an intent. Every getter accepts null.
 */
public final class IntentHelper {
    private static final String NameKey = "com.veldadex.coretools.app.IntentHelper.Name";

    private IntentHelper() {
    }

    public static void apply(Intent intent, IntentInitializer initializer) {
        intent.putExtra(NameKey, initializer.getName());
    }

    public static String getClassName(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    public static String getName(Intent intent) {
        return intent == null ? null : intent.getStringExtra(NameKey);
    }

    /**
     * The type of an intent is an extra stored with its own key as value; null when there is
     * none.
     */
    public static String getIntentType(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.equals(extras.get(key))) {
                    return key;
                }
            }
        }
        return null;
    }
}
