package com.veldadex.coretools.events;

/**
 * An Event under the name its owners use for state-change notifications.
 */
public class EventDispatcher extends Event {
}
