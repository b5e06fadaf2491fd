package com.veldadex.coretools.events;

/**
 * Base of the arguments passed with an event. Empty() is the shared instance for events that
 * carry no data.
 */
public class EventArgs {
    private static final EventArgs EMPTY = new EventArgs();

    public static EventArgs Empty() {
        return EMPTY;
    }
}
