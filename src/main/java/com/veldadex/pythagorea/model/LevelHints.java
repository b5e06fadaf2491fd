package com.veldadex.pythagorea.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The hints that the info popup lists for one level.
 */
public final class LevelHints {
    private final ArrayList<Hint> hints;

    LevelHints(final List<Hint> hints) {
        this.hints = new ArrayList<>(hints);
    }

    public ArrayList<Hint> getHints() {
        return hints;
    }

    /**
     * One hint: its text and the glossary section that explains it.
     */
    public static final class Hint {
        private final String text;
        private final String sectionName;

        Hint(final String text, final String sectionName) {
            this.text = text;
            this.sectionName = sectionName;
        }

        /**
         * The hint's text, from its string resource.
         */
        public String getText() {
            return LevelManager.getInstance().getLocalizedString(text);
        }

        /**
         * The glossary section to open for this hint (a path segment of the glossary URL).
         */
        public String getSectionName() {
            return sectionName;
        }

        /**
         * The text, so a plain list adapter shows it.
         */
        @Override
        public String toString() {
            return getText();
        }
    }
}
