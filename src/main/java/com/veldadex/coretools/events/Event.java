package com.veldadex.coretools.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event that its owner raises; raise calls every handler added so far, in the order they were
 * added. A handler may add or remove handlers while it runs; that takes effect from the next raise.
 */
public class Event implements EventSource {
    private final List<EventHandler<?>> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void addHandler(EventHandler<?> handler) {
        handlers.add(handler);
    }

    @Override
    public void removeHandler(EventHandler<?> handler) {
        handlers.remove(handler);
    }

    @SuppressWarnings("unchecked")
    public void raise(Object sender, EventArgs args) {
        for (EventHandler handler : handlers) {
            handler.onEvent(sender, args);
        }
    }
}
