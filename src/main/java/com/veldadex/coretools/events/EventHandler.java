package com.veldadex.coretools.events;

/**
 * Receives an event raised by sender.
 */
public interface EventHandler<T extends EventArgs> {
    void onEvent(Object sender, T args);
}
