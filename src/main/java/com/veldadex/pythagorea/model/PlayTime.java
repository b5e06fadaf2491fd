package com.veldadex.pythagorea.model;

/**
 * A span of time in game split into whole days, hours (0..23) and minutes (0..59); seconds are
 * dropped.
 */
public final class PlayTime {
    private final int days;
    private final int hours;
    private final int minutes;

    PlayTime(final long millis) {
        final long totalMinutes = millis / 60000;
        days = (int) (totalMinutes / (24 * 60));
        hours = (int) (totalMinutes / 60 % 24);
        minutes = (int) (totalMinutes % 60);
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
