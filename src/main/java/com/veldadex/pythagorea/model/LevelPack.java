package com.veldadex.pythagorea.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A pack of levels in play order, as read from the levels asset by LevelManager.
 */
public final class LevelPack {
    private final String id;
    private final String name;
    private final List<String> levelIds;

    LevelPack(final String id, final String name, final List<String> levelIds) {
        this.id = id;
        this.name = name;
        this.levelIds = Collections.unmodifiableList(new ArrayList<>(levelIds));
    }

    public String getId() {
        return id;
    }

    /**
     * The pack's name for display, from its string resource.
     */
    public String getName() {
        return LevelManager.getInstance().getLocalizedString(name);
    }

    /**
     * The share of the pack's levels that are solved, 0..1, as ProgressManager last refreshed it.
     */
    public float getProgress() {
        return ProgressManager.getInstance().getPackProgress(id);
    }

    List<String> getLevelIds() {
        return levelIds;
    }
}
