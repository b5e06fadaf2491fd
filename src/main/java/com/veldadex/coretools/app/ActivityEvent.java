package com.veldadex.coretools.app;

/**
 * Why an activity became active or inactive: its own lifecycle, or a fragment shown over it.
 */
public enum ActivityEvent {
    LifeCycle,
    Fragment
}
