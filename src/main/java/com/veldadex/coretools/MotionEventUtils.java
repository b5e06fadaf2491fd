package com.veldadex.coretools;

import android.view.MotionEvent;

/**
 * Coordinates of a pointer looked up by its id rather than by its index.
 */
public final class MotionEventUtils {

    private MotionEventUtils() {
    }

    public static float getX(MotionEvent event, int pointerId) {
        return event.getX(event.findPointerIndex(pointerId));
    }

    public static float getY(MotionEvent event, int pointerId) {
        return event.getY(event.findPointerIndex(pointerId));
    }
}
