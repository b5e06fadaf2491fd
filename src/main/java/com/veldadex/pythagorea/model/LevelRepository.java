package com.veldadex.pythagorea.model;

/**
 * Looks up level data for the popups by a level's description, from the levels LevelManager read.
 */
public final class LevelRepository {
    private static LevelRepository instance;

    public static synchronized LevelRepository getInstance() {
        if (instance == null) {
            instance = new LevelRepository();
        }
        return instance;
    }

    private LevelRepository() {
    }

    /**
     * The hints of the level with this description (a string resource name), or null when no
     * level has it or the level has no hints.
     */
    public LevelHints getLevelHints(final String levelDescription) {
        final LevelManager levelManager = LevelManager.getInstance();
        for (String levelId : levelManager.getLevelIds()) {
            final Level level = levelManager.getLevel(levelId);
            if (level.getDescription().equals(levelDescription)) {
                return level.getHints();
            }
        }
        return null;
    }
}
