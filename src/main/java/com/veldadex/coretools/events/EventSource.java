package com.veldadex.coretools.events;

/**
 * The subscription side of an event.
 */
public interface EventSource {
    void addHandler(EventHandler<?> handler);

    void removeHandler(EventHandler<?> handler);
}
