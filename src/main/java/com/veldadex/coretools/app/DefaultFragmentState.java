package com.veldadex.coretools.app;

import android.os.Bundle;

/**
 * A state that saves nothing of its own, plus the helpers that record and read back the name of
 * the state saved in a bundle.
 */
public class DefaultFragmentState extends FragmentState {
    private static final String NameKey = "com.veldadex.coretools.app.FragmentState.Name";

    /**
     * "null" for no bundle, otherwise the name of the state saved in it (null if none was saved).
     */
    public static String describe(Bundle bundle) {
        return bundle == null ? "null" : bundle.getString(NameKey);
    }

    public static void save(Bundle outState, FragmentState state) {
        outState.putString(NameKey, state.getName());
    }
}
