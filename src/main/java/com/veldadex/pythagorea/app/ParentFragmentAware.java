package com.veldadex.pythagorea.app;

/**
 * Fragment that is told which host shows its sub fragments.
 */
public interface ParentFragmentAware {
    void setParentFragmentManager(SubFragmentHost parentFragmentManager);
}
