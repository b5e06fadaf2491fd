package com.veldadex.coretools;

import java.util.Locale;

/**
 * String helpers. format uses Locale.US, so numbers in URLs and log tags keep ASCII digits.
 */
public final class CoreStrings {

    private CoreStrings() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    public static String empty() {
        return "";
    }
}
