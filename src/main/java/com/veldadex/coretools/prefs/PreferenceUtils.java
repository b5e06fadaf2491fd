package com.veldadex.coretools.prefs;

import android.content.SharedPreferences;

import com.veldadex.coretools.CoreStrings;

/**
 * String values in shared preferences; a missing key reads as the empty string.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static String getString(SharedPreferences preferences, String key) {
        return preferences.getString(key, CoreStrings.empty());
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
