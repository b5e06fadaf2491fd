package com.veldadex.pythagorea.model;

import android.content.Context;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.pythagorea.PythagoreaApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The packs and levels, read from the asset levels.json:
 * <pre>
 * {"packs": [{"id": "...", "name": "string resource name",
 *             "levels": [{"id": "...", "description": "string resource name",
 *                         "task": "engine task text",
 *                         "hints": [{"text": "string resource name", "section": "glossary section"}]}]}]}
 * </pre>
 * Packs and levels keep the file's order; level ids are unique across packs. "hints" may be left
 * out.
 */
public final class LevelManager {
    private static final String TAG = "LevelManager";
    private static final String LEVELS_ASSET = "levels.json";

    private static LevelManager instance;

    private final ArrayList<String> packIds = new ArrayList<>();
    private final ArrayList<String> levelIds = new ArrayList<>();
    private final Map<String, LevelPack> packs = new HashMap<>();
    private final Map<String, Level> levels = new HashMap<>();
    private final Map<String, LevelPack> packsByLevel = new HashMap<>();
    private boolean isLoaded;

    public static synchronized LevelManager getInstance() {
        if (instance == null) {
            // Assigned before loading, so the pack progress refresh at the end of the load finds
            // this instance.
            instance = new LevelManager();
            instance.reloadLevels(false);
        }
        return instance;
    }

    private LevelManager() {
    }

    /**
     * Reads the levels asset again when forced, or when nothing is loaded yet; then brings every
     * pack's stored progress up to date with the levels read.
     */
    public void reloadLevels(final boolean force) {
        if (isLoaded && !force) {
            return;
        }

        packIds.clear();
        levelIds.clear();
        packs.clear();
        levels.clear();
        packsByLevel.clear();

        try {
            final JSONArray packsJson = new JSONObject(readAsset(LEVELS_ASSET)).getJSONArray("packs");
            for (int i = 0; i < packsJson.length(); i++) {
                final JSONObject packJson = packsJson.getJSONObject(i);
                final JSONArray levelsJson = packJson.getJSONArray("levels");
                final List<String> packLevelIds = new ArrayList<>();
                for (int j = 0; j < levelsJson.length(); j++) {
                    final Level level = readLevel(levelsJson.getJSONObject(j));
                    packLevelIds.add(level.getId());
                    levelIds.add(level.getId());
                    levels.put(level.getId(), level);
                }

                final LevelPack pack = new LevelPack(packJson.getString("id"), packJson.getString("name"), packLevelIds);
                packIds.add(pack.getId());
                packs.put(pack.getId(), pack);
                for (String levelId : packLevelIds) {
                    packsByLevel.put(levelId, pack);
                }
            }
        } catch (IOException | JSONException ex) {
            CoreLogger.error(TAG, ex);
        }
        isLoaded = true;
        CoreLogger.debug(TAG, "reloadLevels() - %d packs, %d levels", packIds.size(), levelIds.size());

        final ProgressManager progressManager = ProgressManager.getInstance();
        for (String packId : packIds) {
            progressManager.refreshPackProgress(packId);
        }
    }

    private static Level readLevel(final JSONObject levelJson) throws JSONException {
        LevelHints hints = null;
        final JSONArray hintsJson = levelJson.optJSONArray("hints");
        if (hintsJson != null && hintsJson.length() > 0) {
            final List<LevelHints.Hint> hintList = new ArrayList<>();
            for (int i = 0; i < hintsJson.length(); i++) {
                final JSONObject hintJson = hintsJson.getJSONObject(i);
                hintList.add(new LevelHints.Hint(hintJson.getString("text"), hintJson.optString("section")));
            }
            hints = new LevelHints(hintList);
        }
        return new Level(levelJson.getString("id"), levelJson.getString("description"), levelJson.getString("task"), hints);
    }

    private static String readAsset(final String name) throws IOException {
        final InputStream in = PythagoreaApplication.getInstance().getAssets().open(name);
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The pack ids in play order.
     */
    public ArrayList<String> getPackIds() {
        return new ArrayList<>(packIds);
    }

    /**
     * Null for an unknown id.
     */
    public LevelPack getPack(final String packId) {
        return packs.get(packId);
    }

    /**
     * Null for an unknown or null id.
     */
    public Level getLevel(final String levelId) {
        return levels.get(levelId);
    }

    /**
     * Null for an unknown or null id.
     */
    public LevelPack getPackForLevel(final String levelId) {
        return packsByLevel.get(levelId);
    }

    /**
     * 1-based place of the pack in play order; 0 for an unknown pack.
     */
    public int getPackNumber(final String packId) {
        return packIds.indexOf(packId) + 1;
    }

    /**
     * 1-based place of the level within its pack, as "3.7" shows level 7; 0 for an unknown level.
     */
    public int getLevelNumber(final String levelId) {
        final LevelPack pack = packsByLevel.get(levelId);
        return pack == null ? 0 : pack.getLevelIds().indexOf(levelId) + 1;
    }

    /**
     * The text of the string resource with this name; a name that is no string resource is
     * returned as given.
     */
    public String getLocalizedString(final String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        final Context context = PythagoreaApplication.getInstance();
        final int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? name : context.getString(resId);
    }

    /**
     * The first level of the first pack, or null when there are no levels.
     */
    public String getFirstLevelId() {
        return levelIds.isEmpty() ? null : levelIds.get(0);
    }

    /**
     * The level after this one in play order, crossing into the next pack; null after the last
     * level or for an unknown id.
     */
    public String getNextLevelId(final String levelId) {
        final int index = levelIds.indexOf(levelId);
        return index < 0 || index + 1 >= levelIds.size() ? null : levelIds.get(index + 1);
    }

    /**
     * The level before this one in play order, crossing into the previous pack; null before the
     * first level or for an unknown id.
     */
    public String getPrevLevelId(final String levelId) {
        final int index = levelIds.indexOf(levelId);
        return index <= 0 ? null : levelIds.get(index - 1);
    }

    /**
     * A pack is passed once its last level is solved: the player has gone through to its end,
     * even if some earlier levels were skipped.
     */
    public boolean isPackPassed(final LevelPack pack) {
        final List<String> packLevelIds = pack.getLevelIds();
        return !packLevelIds.isEmpty()
                && ProgressManager.getInstance().isLevelSolved(packLevelIds.get(packLevelIds.size() - 1));
    }

    public boolean isLastLevelInPack(final String levelId) {
        final LevelPack pack = packsByLevel.get(levelId);
        if (pack == null) {
            return false;
        }
        final List<String> packLevelIds = pack.getLevelIds();
        return packLevelIds.get(packLevelIds.size() - 1).equals(levelId);
    }

    /**
     * All level ids in play order.
     */
    ArrayList<String> getLevelIds() {
        return new ArrayList<>(levelIds);
    }
}
