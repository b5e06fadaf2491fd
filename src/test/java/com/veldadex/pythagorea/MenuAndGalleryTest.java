/*
 * Walks the main menu, its popups and exit dialog, and the levels gallery with its end-of-pack
 * actions. Screens open through open, which keeps every controller for closeAll; follow checks
 * that a screen asked to start the expected activity and opens that intent, so each test steps
 * through the app screen by screen. solve registers results without playing, and idle advances the
 * main looper clock so posted work and timed animations run.
 */
package com.veldadex.pythagorea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldadex.pythagorea.fragments.popups.DonateDialogFragment;
import com.veldadex.pythagorea.model.GameStatistics;
import com.veldadex.pythagorea.model.MGLevelResult;
import com.veldadex.pythagorea.model.ProgressManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndGalleryTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Advances the main looper clock by ms and runs whatever falls due; with 0 only work already
     * due runs.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void solve(String... levelIds) {
        for (String id : levelIds) {
            MGLevelResult result = new MGLevelResult();
            result.setName(id);
            ProgressManager.getInstance().registerResult(result);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt indexes the rows the list has laid out, which here are the first packs.
     */
    private static View row(Activity gallery, int index) {
        return ((ListView) gallery.findViewById(R.id.activity_levels_gallery_list_levels)).getChildAt(index);
    }

    private static String rowProgress(Activity gallery, int index) {
        return ((TextView) row(gallery, index).findViewById(R.id.activity_levels_gallery_levels_list_item_text_progress)).getText().toString();
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    // Resume hidden before play, stats (time without zero hours) and settings popups, exit dialog (cancel and a pause re-arm, yes finishes).
    @Test
    public void menuShowsPopupsAndAsksBeforeExit() {
        // Tracking stops before the play time is written; the value is (24·60 + 5) minutes plus 30
        // seconds, that is 1 day, 5 minutes and 30 seconds.
        GameStatistics.getInstance().stopTracking();
        RuntimeEnvironment.getApplication().getSharedPreferences("Statistics.data", 0).edit()
                .putLong("playTimeMillis", (24 * 60 + 5) * 60000L + 30000).commit();
        MainActivity main = open(MainActivity.class, new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_button_play).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.activity_main_button_resume).getVisibility());

        main.findViewById(R.id.activity_main_button_stats).performClick();
        idle(0);
        // The zero hours and the 30 seconds are left out of the shown time.
        assertEquals("1D 5M", text(main, R.id.fragment_statistics_text_timeInGame));
        // Back with a popup open closes it and raises no exit dialog.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.activity_main_popupFrame).getVisibility());
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());

        main.findViewById(R.id.activity_main_button_settings).performClick();
        idle(0);
        assertNotNull(main.findViewById(R.id.fragment_settings_list_button_aboutUs));
        assertEquals("Settings", text(main, R.id.fragment_settings_popup_text_caption));
        main.onBackPressed();

        // With no popup left, back raises the exit dialog.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        // The next back shows the same dialog object again.
        main.onBackPressed();
        assertTrue(exit.isShowing());
        // Pausing and resuming the menu dismisses the dialog.
        opened.get(0).pause().resume();
        assertFalse(exit.isShowing());
        main.onBackPressed();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }

    // Packs with progress, a pack opens its current level, back from the game animates from the entry value.
    @Test
    public void galleryOpensPackAndAnimatesProgressAfterGame() {
        // Three solved give 33% and four give 44%, which fits only a pack of nine levels.
        solve("1", "2", "3");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.activity_main_button_play).performClick();
        LevelsGalleryActivity gallery = follow(main, LevelsGalleryActivity.class);
        assertEquals("Lines", ((TextView) row(gallery, 0).findViewById(R.id.activity_levels_gallery_levels_list_item_text_levelName)).getText().toString());
        assertEquals("33%", rowProgress(gallery, 0));
        assertEquals("0%", rowProgress(gallery, 1));

        row(gallery, 0).performClick();
        GameActivity game = follow(gallery, GameActivity.class);
        // The pack opens at its fourth level, the one after the three solved.
        assertEquals("1.4", text(game, R.id.activity_game_text_levelNum));
        Player.solve(game, "4");
        assertTrue(ProgressManager.getInstance().isLevelSolved("4"));
        game.onBackPressed();

        // With frames paused, the progress animation advances only as idle moves the clock.
        ShadowChoreographer.setPaused(true);
        LevelsGalleryActivity after = follow(game, LevelsGalleryActivity.class);
        idle(100);
        // At 100 ms the row still shows the entry value; two seconds later the animation has
        // reached 44%.
        assertEquals("33%", rowProgress(after, 0));
        idle(2000);
        assertEquals("44%", rowProgress(after, 0));

        after.findViewById(R.id.activity_levels_gallery_button_back).performClick();
        follow(after, MainActivity.class);
    }

    // Solving the last level returns to the gallery, whose animation then opens the completed screen.
    @Test
    public void galleryOpensCompletedScreenAfterLastLevel() {
        open(MainActivity.class, new Intent());
        for (int i = 1; i <= 26; i++) solve(String.valueOf(i));
        GameActivity game = open(GameActivity.class, GameActivity.GetOpenIntentForLevel("27"));
        Player.solve(game, "27");
        game.findViewById(R.id.activity_game_button_nextLevel).performClick();
        ShadowChoreographer.setPaused(true);
        LevelsGalleryActivity gallery = follow(game, LevelsGalleryActivity.class);
        // Next after the last level leads to the gallery, which starts nothing until its animation
        // has run.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        idle(100);
        idle(2000);
        follow(gallery, GameCompletedActivity.class);
    }

    // A pack completed at the 15th solved level offers a donation once its animation ends.
    @Test
    public void completedPackOffersDonateAtFifteenSolved() {
        open(MainActivity.class, new Intent());
        // Fourteen results, 10 to 17 among them, leave 18 as the last open level of the 10 to 18
        // pack, so solving it is the 15th solve and completes that pack.
        solve("1", "2", "3", "4", "5", "6", "10", "11", "12", "13", "14", "15", "16", "17");
        GameActivity game = open(GameActivity.class, GameActivity.GetOpenIntentForLevel("18"));
        Player.solve(game, "18");
        game.findViewById(R.id.activity_game_button_nextLevel).performClick();
        ShadowChoreographer.setPaused(true);
        LevelsGalleryActivity gallery = follow(game, LevelsGalleryActivity.class);
        // No dialog exists before the animation; once it ends, the framework fragment manager
        // holds a donate dialog under the tag dialog.
        assertNull(gallery.getFragmentManager().findFragmentByTag("dialog"));
        idle(100);
        idle(2000);
        assertTrue(gallery.getFragmentManager().findFragmentByTag("dialog") instanceof DonateDialogFragment);
    }

    // A debuggable app shows the debug buttons, and "complete all" fills every pack.
    @Test
    public void galleryDebugButtonsInDebugMode() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.activity_main_button_play).performClick();
        LevelsGalleryActivity plain = follow(main, LevelsGalleryActivity.class);
        // Without the debuggable flag the gallery hides the button entirely.
        assertEquals(View.GONE, plain.findViewById(R.id.activity_levels_gallery_button_completeGame).getVisibility());

        // The flag is set on the application info, so the gallery opened next is built with it.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        LevelsGalleryActivity gallery = open(LevelsGalleryActivity.class, LevelsGalleryActivity.GetLevelsGalleryIntent());
        for (int id : new int[] {R.id.activity_levels_gallery_button_completeGame, R.id.activity_levels_gallery_button_reRead,
                R.id.activity_levels_gallery_button_show_donate15, R.id.activity_levels_gallery_button_show_donate23}) {
            assertEquals(View.VISIBLE, gallery.findViewById(id).getVisibility());
        }
        gallery.findViewById(R.id.activity_levels_gallery_button_completeGame).performClick();
        idle(0);
        // Complete all fills every pack, so row 2, the third pack, shows 100%.
        assertEquals("100%", rowProgress(gallery, 2));
    }

    // After a level was played, the menu shows resume and it opens that level.
    @Test
    public void resumeOpensLastPlayedLevel() {
        open(MainActivity.class, new Intent());
        // Only opening level 14 is enough for the menu opened afterwards to show resume.
        open(GameActivity.class, GameActivity.GetOpenIntentForLevel("14"));
        MainActivity main = open(MainActivity.class, MainActivity.GetMainActivityIntent());
        View resume = main.findViewById(R.id.activity_main_button_resume);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        GameActivity game = follow(main, GameActivity.class);
        // Level 14 shows as 2.5, the fifth level of the second pack, as nine-level packs give.
        assertEquals("2.5", text(game, R.id.activity_game_text_levelNum));
    }
}
