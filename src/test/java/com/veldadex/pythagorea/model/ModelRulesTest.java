/*
 * Robolectric tests of the level progress rules: which levels are locked, pack progress and
 * passing, the pack and game completion events, moving to the next or previous level, keeping the
 * best result, and reading progress back after a restart. Each test works through the
 * ProgressManager and LevelManager singletons and records solves with the solve helpers. The
 * assertions expect three packs of nine levels each, with ids "1" to "27" in order. Each test
 * expects to start from empty progress, with only level 1 open.
 */
package com.veldadex.pythagorea.model;

import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * Fetched once per test instance. After progressSurvivesRestart clears the static instance,
     * this field still holds the old manager, and the test uses that to show a new one was built.
     */
    private final ProgressManager progress = ProgressManager.getInstance();
    private final LevelManager levels = LevelManager.getInstance();

    /**
     * The line count goes into stars and the move count into moves. The comment records both
     * numbers, so a test can tell which stored result survived.
     */
    private void solve(String levelId, int lines, int moves) {
        MGLevelResult result = new MGLevelResult();
        result.setName(levelId);
        result.setComment("board " + lines + "/" + moves);
        result.setStars(lines);
        result.setMoves(moves);
        progress.registerResult(result);
    }

    /**
     * Each level is recorded with 1 line and 1 move.
     */
    private void solve(String... levelIds) {
        for (String id : levelIds) solve(id, 1, 1);
    }

    /**
     * Counts how often an event was raised. Tests must remove it from the event in a finally
     * block, so the handler does not outlive the test.
     */
    private static final class Counter implements EventHandler<EventArgs> {
        int count;

        @Override
        public void onEvent(Object sender, EventArgs args) {
            count++;
        }
    }

    // Locking: only the first level is open; a solve or a skip opens just the next one, also across packs.
    @Test
    public void levelsUnlockByOrderSolveAndSkip() {
        assertFalse(progress.isLevelLocked("1"));
        assertTrue(progress.isLevelLocked("2"));
        assertTrue(progress.isLevelLocked("10"));
        // An unknown id is treated as locked, not as an error.
        assertTrue(progress.isLevelLocked("no such level"));

        solve("1");
        assertFalse(progress.isLevelLocked("2"));
        assertTrue(progress.isLevelLocked("3"));

        progress.unlockLevel("3");
        // A null id is accepted without throwing and opens nothing, so level 4 stays locked.
        progress.unlockLevel(null);
        assertFalse(progress.isLevelLocked("3"));
        assertTrue(progress.isLevelLocked("4"));

        // Level 9 is still locked here, yet its result is registered. As the last level of pack1,
        // solving it opens level 10, the first level of pack2.
        solve("9");
        assertFalse(progress.isLevelLocked("10"));
        assertTrue(progress.isLevelLocked("11"));
    }

    // Pack progress, passing (last level solved), the pack's current level, and the completion events raised once.
    @Test
    public void packProgressPassingAndCompletion() {
        LevelPack pack1 = levels.getPack("pack1");
        Counter packDone = new Counter();
        Counter gameDone = new Counter();
        progress.packCompletedEvent().addHandler(packDone);
        progress.gameCompletedEvent().addHandler(gameDone);
        try {
            solve("1", "2", "3");
            // 3 of the 9 levels are solved, so progress is 3/9 ≈ 0.333.
            assertEquals(3f / 9, pack1.getProgress(), 1e-6);
            assertEquals(0f, levels.getPack("pack2").getProgress(), 0);
            // The current level is the first unsolved one. With 1, 2 and 3 solved, that is 4.
            assertEquals("4", progress.getCurrentLevelForPack("pack1").getId());
            assertFalse(levels.isPackPassed(pack1));
            // Solving the last level passes the pack even though levels 4 to 8 are unsolved. No
            // pack event fires, because progress is still below 1.
            solve("9");
            assertTrue(levels.isPackPassed(pack1));
            assertEquals(0, packDone.count);

            solve("4", "5", "6", "7", "8");
            assertEquals(1f, pack1.getProgress(), 0);
            assertEquals(1, packDone.count);
            // When every level of the pack is solved, the current level goes back to the first.
            assertEquals("1", progress.getCurrentLevelForPack("pack1").getId());
            // Solving an already solved level again does not raise the pack event a second time.
            solve("8");
            assertEquals(1, packDone.count);

            // Levels 10 to 27 finish pack2 and pack3. That gives 3 pack events in all and a single
            // game event.
            for (int i = 10; i <= 27; i++) solve(String.valueOf(i));
            assertTrue(progress.isGameCompleted());
            assertEquals(3, packDone.count);
            assertEquals(1, gameDone.count);
            assertEquals(3, GameStatistics.getInstance().getSolvedPacksCount());
        } finally {
            progress.packCompletedEvent().removeHandler(packDone);
            progress.gameCompletedEvent().removeHandler(gameDone);
        }
    }

    // Next/previous cross pack borders and give null past either end or for an unknown id.
    @Test
    public void nextAndPreviousAcrossPacks() {
        assertEquals("10", levels.getNextLevelId("9"));
        assertEquals("9", levels.getPrevLevelId("10"));
        assertNull(levels.getNextLevelId("27"));
        assertNull(levels.getPrevLevelId("1"));
        assertNull(levels.getNextLevelId("no such level"));
        assertTrue(levels.isLastLevelInPack("18"));
        assertFalse(levels.isLastLevelInPack("19"));
    }

    // The stored result is replaced only by fewer lines, or equal lines and fewer moves.
    @Test
    public void bestResultIsKeptPerLevel() {
        // Trace: (3 lines, 5 moves) is stored. (4, 1) is kept out because it has more lines,
        // despite fewer moves. (3, 2) replaces it, with equal lines and fewer moves. (2, 9)
        // replaces that, with fewer lines even though it has more moves.
        solve("5", 3, 5);
        solve("5", 4, 1);
        assertEquals(3, progress.getLevelResult("5").getStars());
        assertEquals(5, progress.getLevelResult("5").getMoves());
        solve("5", 3, 2);
        assertEquals(2, progress.getLevelResult("5").getMoves());
        solve("5", 2, 9);
        MGLevelResult best = progress.getLevelResult("5");
        assertEquals(2, best.getStars());
        assertEquals(9, best.getMoves());
        // The whole result is replaced, comment included, not just the counts.
        assertEquals("board 2/9", best.getComment());
        // A level with no registered result gives null.
        assertNull(progress.getLevelResult("6"));
    }

    // Progress lives in the preferences, so a new ProgressManager (a restarted process) reads it back.
    @Test
    public void progressSurvivesRestart() throws Exception {
        solve("1");
        progress.unlockLevel("3");
        progress.setLastPlayedLevelId("3");
        // This clears the private static field named "instance", so getInstance has to build a new
        // manager from stored state. It breaks if that field is renamed.
        Field instance = ProgressManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ProgressManager restarted = ProgressManager.getInstance();
        assertTrue(restarted != progress);
        assertTrue(restarted.isLevelSolved("1"));
        assertFalse(restarted.isLevelLocked("3"));
        assertEquals("3", restarted.getLastPlayedLevel().getId());
        // Only level 1 counts as solved, so progress is 1/9. Level 3, opened by a skip, adds
        // nothing.
        assertEquals(1f / 9, restarted.getPackProgress("pack1"), 1e-6);
    }
}
