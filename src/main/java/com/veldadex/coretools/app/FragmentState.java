package com.veldadex.coretools.app;

import android.os.Bundle;

/**
 * The state an activity or fragment saves. Subclasses override onSaveInstanceState(Bundle) to
 * fill the bundle; the name (the class name) is stored beside it by DefaultFragmentState.save.
 */
public class FragmentState {

    public String getName() {
        return getClass().getName();
    }

    public final void writeTo(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public Bundle onSaveInstanceState(Bundle bundle) {
        return bundle;
    }
}
