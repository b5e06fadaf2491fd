package com.veldadex.coretools.app;

import com.veldadex.coretools.events.EventSource;

/**
 * What the base activities and fragments report to their widgets: whether they are active, and
 * an event raised on every change of that state.
 */
public interface ActiveStateOwner {
    boolean isActive();

    EventSource isActiveChanged();
}
