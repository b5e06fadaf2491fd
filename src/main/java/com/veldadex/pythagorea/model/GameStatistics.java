package com.veldadex.pythagorea.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.veldadex.pythagorea.PythagoreaApplication;

/**
 * The statistics popup's figures. Time in game is added up between startTracking and
 * stopTracking (the game screen's lifecycle) and kept in the preferences file "Statistics.data";
 * a progress reset leaves it as it is.
 */
public final class GameStatistics {
    private static final String PREFERENCES_FILE = "Statistics.data";
    private static final String PLAY_TIME_KEY = "playTimeMillis";

    private static GameStatistics instance;

    /**
     * SystemClock.elapsedRealtime at startTracking, or -1 while not tracking.
     */
    private long trackingStartTime = -1;

    public static synchronized GameStatistics getInstance() {
        if (instance == null) {
            instance = new GameStatistics();
        }
        return instance;
    }

    private GameStatistics() {
    }

    private static SharedPreferences getPreferences() {
        return PythagoreaApplication.getInstance().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Starts a tracked span; a call while tracking changes nothing.
     */
    public void startTracking() {
        if (trackingStartTime < 0) {
            trackingStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Adds the span since startTracking to the saved time in game.
     */
    public void stopTracking() {
        if (trackingStartTime >= 0) {
            getPreferences().edit().putLong(PLAY_TIME_KEY, getPlayTimeMillis()).apply();
            trackingStartTime = -1;
        }
    }

    /**
     * The saved time plus the span being tracked now.
     */
    private long getPlayTimeMillis() {
        long millis = getPreferences().getLong(PLAY_TIME_KEY, 0);
        if (trackingStartTime >= 0) {
            millis += Math.max(0, SystemClock.elapsedRealtime() - trackingStartTime);
        }
        return millis;
    }

    public PlayTime getPlayTime() {
        return new PlayTime(getPlayTimeMillis());
    }

    public int getSolvedLevelsCount() {
        return ProgressManager.getInstance().getSolvedLevelsCount();
    }

    public int getLevelsCount() {
        return LevelManager.getInstance().getLevelIds().size();
    }

    /**
     * Packs whose every level is solved.
     */
    public int getSolvedPacksCount() {
        final LevelManager levelManager = LevelManager.getInstance();
        int count = 0;
        for (String packId : levelManager.getPackIds()) {
            if (levelManager.getPack(packId).getProgress() >= 1) {
                count++;
            }
        }
        return count;
    }

    public int getPacksCount() {
        return LevelManager.getInstance().getPackIds().size();
    }
}
