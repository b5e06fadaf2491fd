package com.veldadex.pythagorea.app;

import android.support.v4.app.Fragment;

/**
 * Host that shows a sub fragment under a caption and goes back to its parent (main) fragment.
 */
public interface SubFragmentHost {
    void showSubFragment(Fragment fragment, int titleId);

    void showParentFragment();
}
