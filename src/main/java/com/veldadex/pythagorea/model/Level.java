package com.veldadex.pythagorea.model;

/**
 * One level as read from the levels asset by LevelManager.
 */
public final class Level {
    private final String id;
    private final String description;
    private final String taskContent;
    private final LevelHints hints;

    Level(final String id, final String description, final String taskContent, final LevelHints hints) {
        this.id = id;
        this.description = description;
        this.taskContent = taskContent;
        this.hints = hints;
    }

    /**
     * Unique across all packs; results and the lock state are stored under it.
     */
    public String getId() {
        return id;
    }

    /**
     * The name of a string resource; LevelManager.getLocalizedString turns it into the text.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The task in the engine's GMiniTaskFormat.
     */
    public String getTaskContent() {
        return taskContent;
    }

    /**
     * The hints of the level, or null when it has none.
     */
    LevelHints getHints() {
        return hints;
    }
}
