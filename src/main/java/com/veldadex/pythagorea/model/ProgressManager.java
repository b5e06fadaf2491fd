package com.veldadex.pythagorea.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventDispatcher;
import com.veldadex.coretools.events.EventSource;
import com.veldadex.pythagorea.PythagoreaApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's progress, kept in the preferences file "Progress.data" so it survives a restart:
 * the best result per level, the levels unlocked by skipping, each pack's progress and the last
 * played level.
 * <p>
 * Locking rule: the first level of the game is open. Solving a level opens the next one in play
 * order (crossing into the next pack), and so does skipping it (unlockLevel on the next level,
 * after the skip taps). A solved level is always open. Every other level is locked.
 * <p>
 * Best result: MGLevelResult's stars hold the lines drawn and its moves the elementary moves, so
 * fewer lines is better, and on equal lines fewer moves.
 */
public final class ProgressManager {
    private static final String TAG = "ProgressManager";
    private static final String PREFERENCES_FILE = "Progress.data";
    private static final String RESULT_KEY_PREFIX = "result.";
    private static final String UNLOCKED_KEY_PREFIX = "unlocked.";
    private static final String PACK_PROGRESS_KEY_PREFIX = "packProgress.";
    private static final String LAST_PLAYED_LEVEL_KEY = "lastPlayedLevelId";

    private static ProgressManager instance;

    private final EventDispatcher resetEvent = new EventDispatcher();
    private final EventDispatcher packCompletedEvent = new EventDispatcher();
    private final EventDispatcher gameCompletedEvent = new EventDispatcher();
    private final EventDispatcher resultRegisteredEvent = new EventDispatcher();

    public static synchronized ProgressManager getInstance() {
        if (instance == null) {
            instance = new ProgressManager();
        }
        return instance;
    }

    private ProgressManager() {
    }

    /**
     * Read through the running application on every use, so the file always belongs to it.
     */
    private static SharedPreferences getPreferences() {
        return PythagoreaApplication.getInstance().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Raised after resetProgress has cleared everything.
     */
    public EventSource getResetEvent() {
        return resetEvent;
    }

    /**
     * Raised by registerResult when the result makes every level of its pack solved.
     */
    public EventSource packCompletedEvent() {
        return packCompletedEvent;
    }

    /**
     * Raised by registerResult when the result makes every level of the game solved.
     */
    public EventSource gameCompletedEvent() {
        return gameCompletedEvent;
    }

    /**
     * Raised by registerResult after the result is stored, before the completion events.
     */
    public EventSource resultRegisteredEvent() {
        return resultRegisteredEvent;
    }

    /**
     * Stores the result for the level named by result.getName() unless a better one is stored,
     * refreshes the pack's progress and raises resultRegisteredEvent, then packCompletedEvent and
     * gameCompletedEvent when this result completed the pack or the game.
     */
    public void registerResult(final MGLevelResult result) {
        final String levelId = result.getName();
        final LevelPack pack = LevelManager.getInstance().getPackForLevel(levelId);
        final boolean wasPackCompleted = pack != null && getPackProgress(pack.getId()) >= 1;
        final boolean wasGameCompleted = isGameCompleted();

        final MGLevelResult stored = getLevelResult(levelId);
        if (stored == null || isBetter(result, stored)) {
            putResult(getPreferences().edit(), result).apply();
        }
        CoreLogger.debug(TAG, "registerResult() - %s, lines %d, moves %d", levelId, result.getStars(), result.getMoves());

        if (pack != null) {
            refreshPackProgress(pack.getId());
        }

        resultRegisteredEvent.raise(this, EventArgs.Empty());
        if (pack != null && !wasPackCompleted && getPackProgress(pack.getId()) >= 1) {
            packCompletedEvent.raise(this, EventArgs.Empty());
        }
        if (!wasGameCompleted && isGameCompleted()) {
            gameCompletedEvent.raise(this, EventArgs.Empty());
        }
    }

    private static boolean isBetter(final MGLevelResult result, final MGLevelResult than) {
        if (result.getStars() != than.getStars()) {
            return result.getStars() < than.getStars();
        }
        return result.getMoves() < than.getMoves();
    }

    private static SharedPreferences.Editor putResult(final SharedPreferences.Editor editor, final MGLevelResult result) {
        final JSONObject json = new JSONObject();
        try {
            json.put("name", result.getName());
            json.put("comment", result.getComment());
            json.put("stars", result.getStars());
            json.put("moves", result.getMoves());
        } catch (JSONException ex) {
            CoreLogger.error(TAG, ex);
        }
        return editor.putString(RESULT_KEY_PREFIX + result.getName(), json.toString());
    }

    /**
     * The best result stored for the level, or null while it is unsolved.
     */
    public MGLevelResult getLevelResult(final String levelId) {
        final String stored = getPreferences().getString(RESULT_KEY_PREFIX + levelId, null);
        if (stored == null) {
            return null;
        }
        try {
            final JSONObject json = new JSONObject(stored);
            final MGLevelResult result = new MGLevelResult();
            result.setName(json.getString("name"));
            result.setComment(json.getString("comment"));
            result.setStars(json.getInt("stars"));
            result.setMoves(json.getInt("moves"));
            return result;
        } catch (JSONException ex) {
            CoreLogger.error(TAG, ex);
            return null;
        }
    }

    public boolean isLevelSolved(final String levelId) {
        return getPreferences().contains(RESULT_KEY_PREFIX + levelId);
    }

    /**
     * Solved levels among the levels of the game.
     */
    public int getSolvedLevelsCount() {
        int count = 0;
        for (String levelId : LevelManager.getInstance().getLevelIds()) {
            if (isLevelSolved(levelId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * See the locking rule at the top of the class. An unknown level counts as locked.
     */
    public boolean isLevelLocked(final String levelId) {
        final LevelManager levelManager = LevelManager.getInstance();
        if (levelManager.getLevel(levelId) == null) {
            return true;
        }
        if (levelId.equals(levelManager.getFirstLevelId()) || isLevelSolved(levelId)
                || getPreferences().getBoolean(UNLOCKED_KEY_PREFIX + levelId, false)) {
            return false;
        }
        final String prevLevelId = levelManager.getPrevLevelId(levelId);
        return prevLevelId == null || !isLevelSolved(prevLevelId);
    }

    /**
     * Opens a level by skipping the one before it. A null id (skipping past the last level) opens
     * nothing.
     */
    public void unlockLevel(final String levelId) {
        if (levelId == null) {
            return;
        }
        getPreferences().edit().putBoolean(UNLOCKED_KEY_PREFIX + levelId, true).apply();
    }

    /**
     * Recomputes and stores the pack's progress, the share of its levels that are solved.
     */
    public void refreshPackProgress(final String packId) {
        final LevelPack pack = LevelManager.getInstance().getPack(packId);
        if (pack == null) {
            return;
        }
        int solved = 0;
        for (String levelId : pack.getLevelIds()) {
            if (isLevelSolved(levelId)) {
                solved++;
            }
        }
        final float progress = pack.getLevelIds().isEmpty() ? 0 : (float) solved / pack.getLevelIds().size();
        getPreferences().edit().putFloat(PACK_PROGRESS_KEY_PREFIX + packId, progress).apply();
    }

    /**
     * The pack's progress as last refreshed, 0 before any level of it is solved.
     */
    float getPackProgress(final String packId) {
        return getPreferences().getFloat(PACK_PROGRESS_KEY_PREFIX + packId, 0);
    }

    /**
     * The level a pack opens at: its first unsolved level, or its first level when all are solved.
     */
    public Level getCurrentLevelForPack(final String packId) {
        final LevelManager levelManager = LevelManager.getInstance();
        final LevelPack pack = levelManager.getPack(packId);
        if (pack == null || pack.getLevelIds().isEmpty()) {
            return null;
        }
        for (String levelId : pack.getLevelIds()) {
            if (!isLevelSolved(levelId)) {
                return levelManager.getLevel(levelId);
            }
        }
        return levelManager.getLevel(pack.getLevelIds().get(0));
    }

    /**
     * Null before any level was played.
     */
    public String getLastPlayedLevelId() {
        return getPreferences().getString(LAST_PLAYED_LEVEL_KEY, null);
    }

    public void setLastPlayedLevelId(final String levelId) {
        getPreferences().edit().putString(LAST_PLAYED_LEVEL_KEY, levelId).apply();
    }

    /**
     * Null before any level was played, or when the stored id is no longer a level.
     */
    public Level getLastPlayedLevel() {
        return LevelManager.getInstance().getLevel(getLastPlayedLevelId());
    }

    /**
     * True when every level of the game is solved.
     */
    public boolean isGameCompleted() {
        final LevelManager levelManager = LevelManager.getInstance();
        return getSolvedLevelsCount() == levelManager.getLevelIds().size();
    }

    /**
     * Debug: stores a result for every unsolved level and refreshes all packs; raises no events.
     */
    public void completeAllLevels() {
        final LevelManager levelManager = LevelManager.getInstance();
        final SharedPreferences.Editor editor = getPreferences().edit();
        for (String levelId : levelManager.getLevelIds()) {
            if (!isLevelSolved(levelId)) {
                final MGLevelResult result = new MGLevelResult();
                result.setName(levelId);
                putResult(editor, result);
            }
        }
        editor.apply();
        for (String packId : levelManager.getPackIds()) {
            refreshPackProgress(packId);
        }
    }

    /**
     * Clears all progress (results, skips, pack progress, last played level) and raises the reset
     * event.
     */
    public void resetProgress() {
        getPreferences().edit().clear().apply();
        CoreLogger.debug(TAG, "resetProgress()");
        resetEvent.raise(this, EventArgs.Empty());
    }
}
