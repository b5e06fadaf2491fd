/*
 * Runs the game screen under Robolectric and checks its buttons, level navigation, skip progress,
 * state saving, two-finger board gestures and board size. Each test opens a level through open,
 * which first closes any screen still live, so one game activity exists at a time and the @After
 * hook finishes whatever remains. Touches reach the board through Player, and every click idles
 * the main looper so the click's posted work has run before the next assertion. Tests that need a
 * stored value write it to preferences before calling open.
 */
package com.veldadex.pythagorea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coregeom4a.IGMGameView;
import com.veldadex.coregeom4a.ShadowGMGameView;
import com.veldadex.coretools.app.AppContext;
import com.veldadex.pythagorea.model.ProgressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final IGMGameView.GSolvedStatuses SOLVED = IGMGameView.GSolvedStatuses.GOneSolution;
    private final ProgressManager progress = ProgressManager.getInstance();
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Written before every test, so each game screen opened afterwards reads the flag as
        // already set.
        prefs("Settings.data").edit().putBoolean("tutorialHasBeenShown", true).commit();
    }

    @After
    public void close() {
        // Skipped when a test has already destroyed the activity itself, as saveAndRestore and
        // navigateLevels do, so no controller is destroyed twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void open(String levelId) {
        close();
        controller = Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel(levelId)).setup();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int shown(int id) {
        return view(id).getVisibility();
    }

    private int image(int id) {
        // Reads the resource id the drawable was created from, so assertions can name R.drawable
        // entries directly.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        // Fails if the view has no click listener; the looper is idled afterwards so work the
        // click posted has run.
        assertTrue(view(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GMGameView board() {
        return view(R.id.activity_game_gameView);
    }

    private float[] node(float x, float y, int w) {
        return Player.node(board(), x, y, w);
    }

    private void touch(int action, float... xy) {
        Player.touch(board(), action, xy);
    }

    private void tap(float[] p) {
        drag(p, p, 1);
    }

    /**
     * Moves step evenly from a to b and the last lands on b: with a = (0,0), b = (30,60) and 3
     * moves they go to (10,20), (20,40), (30,60), then the up at b.
     */
    private void drag(float[] a, float[] b, int moves) {
        touch(MotionEvent.ACTION_DOWN, a);
        for (int i = 1; i <= moves; i++) {
            touch(MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / moves, a[1] + (b[1] - a[1]) * i / moves);
        }
        touch(MotionEvent.ACTION_UP, b);
    }

    // Level number and description, pencil taps, undo/redo/restart buttons, and the solve's result, gold number and lit next.
    @Test
    public void playLevel() {
        open("1");
        assertEquals("1.1", text(R.id.activity_game_text_levelNum));
        assertEquals(activity.getString(R.string.level_1_desc), text(R.id.activity_game_text_levelDescription));
        assertEquals(View.INVISIBLE, shown(R.id.activity_game_button_undo));
        // Tapping two points of the board draws a move, which is what makes undo visible.
        tap(node(0, 0, 4));
        tap(node(4, 0, 4));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_undo));
        click(R.id.activity_game_button_undo);
        assertEquals(View.INVISIBLE, shown(R.id.activity_game_button_undo));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_redoArrow));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_redo));
        click(R.id.activity_game_button_redo);
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_undo));
        // After redo the redo button is GONE, not INVISIBLE as undo is when there is nothing to
        // undo.
        assertEquals(View.GONE, shown(R.id.activity_game_button_redo));
        click(R.id.activity_game_button_restart);
        assertEquals(View.INVISIBLE, shown(R.id.activity_game_button_undo));

        Player.solve(activity, "1");
        assertEquals(1, progress.getLevelResult("1").getStars());
        assertEquals(View.VISIBLE, shown(R.id.activity_game_image_numGoldBg));
        assertEquals(R.drawable.next_level_btn_solved, image(R.id.activity_game_button_nextLevel));
    }

    // Skip progress drains when taps stop, 5 taps unlock the locked next level, next/previous move, back opens the gallery, saves the threshold and ends the timers.
    @Test
    public void navigateLevels() throws InterruptedException {
        // Threads alive before the screen opens, so the end of the test can pick out the timer
        // threads this screen started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open("1");
        ProgressBar bar = view(R.id.level_skip_progress_bar);
        // Level 2 is still locked, so next stays on 1.1 and each click adds one to the skip bar.
        click(R.id.activity_game_button_nextLevel);
        click(R.id.activity_game_button_nextLevel);
        assertEquals(2, bar.getProgress());
        // The bar drains on its own timer, so real time must pass: each step sleeps 20 ms and
        // advances the looper by the same, for at most 150 steps, about 3 seconds.
        for (int i = 0; i < 150 && bar.getProgress() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(0, bar.getProgress());
        // From an empty bar four clicks leave level 2 locked; the fifth unlocks it, and the click
        // after that moves to 1.2.
        for (int i = 0; i < 4; i++) {
            click(R.id.activity_game_button_nextLevel);
        }
        assertEquals("1.1", text(R.id.activity_game_text_levelNum));
        assertTrue(progress.isLevelLocked("2"));
        click(R.id.activity_game_button_nextLevel);
        assertFalse(progress.isLevelLocked("2"));
        assertEquals(R.drawable.next_level_btn, image(R.id.activity_game_button_nextLevel));
        click(R.id.activity_game_button_nextLevel);
        assertEquals("1.2", text(R.id.activity_game_text_levelNum));
        click(R.id.activity_game_button_prevLevel);
        assertEquals("1.1", text(R.id.activity_game_text_levelNum));

        click(R.id.activity_game_button_back);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelsGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pack1", next.getStringExtra("com.veldadex.pythagorea.LevelsGalleryActivity.CURRENT_PACK"));
        assertTrue(activity.isFinishing());
        // After that unlock at five clicks, the threshold stored for later screens is 10.
        assertEquals("10", prefs("gameView.data").getString("skipProgressUnlockValue", null));
        controller.pause().stop().destroy();
        // Any thread named Timer-, the prefix java.util.Timer gives its threads, that appeared
        // with this screen must end within 2 seconds of the destroy.
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(timer) && timer.getName().startsWith("Timer-")) {
                timer.join(2000);
                assertFalse(timer.getName(), timer.isAlive());
            }
        }
    }

    // Recreation keeps level, solved flag, popup and board; after process death the board comes from the preferences.
    @Test
    public void saveAndRestore() {
        open("2");
        Player.solve(activity, "2");
        click(R.id.activity_game_button_info);
        activity = controller.recreate().get();
        assertEquals("1.2", text(R.id.activity_game_text_levelNum));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_image_numGoldBg));
        assertEquals(R.drawable.next_level_btn_solved, image(R.id.activity_game_button_nextLevel));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Information"));
        // With the information popup restored, info and next are both disabled.
        assertFalse(view(R.id.activity_game_button_info).isEnabled());
        assertFalse(view(R.id.activity_game_button_nextLevel).isEnabled());
        assertEquals(1, board().getLineMovesCount());

        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        // The saved process id is set to -1 so it cannot equal the running one, the process-death
        // case the restore below exercises.
        saved.putInt("com.veldadex.pythagorea.GameActivity.PID", -1);
        open("5"); // the engine holds another board, as a new process's would not hold this one
        close();
        // Built with level 5's intent but the saved bundle, so seeing 1.2 shows saved state wins
        // over the intent.
        controller = Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel("5")).setup(saved);
        activity = controller.get();
        assertEquals("1.2", text(R.id.activity_game_text_levelNum));
        assertEquals(SOLVED, board().getSolved());
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_undo));
    }

    // Two fingers that move, spread and turn on the board hand a move, a scale and a rotation to the engine.
    @Test
    @Config(shadows = FieldGestures.class)
    public void twoFingersMoveZoomAndTurnTheBoard() {
        open("1");
        float[] c = node(2, 2, 4);
        // r, an eighth of the board's width, is the fingers' starting half spread around c.
        float r = board().getWidth() / 8f;
        float[] p = {};
        touch(MotionEvent.ACTION_DOWN, c[0] - r, c[1]);
        // Over 11 steps the pair turns from 0 to 90 degrees (a = i·π/20), its half spread s grows
        // from r to 3.5r, and its midpoint slides by m from c to c + (r, r); at i = 0 the first
        // finger is at c - (r, 0), where it went down.
        for (int i = 0; i <= 10; i++) {
            double a = Math.PI / 20 * i;
            float s = r * (1 + i / 4f), m = r * i / 10;
            p = new float[] {c[0] + m - s * (float) Math.cos(a), c[1] + m - s * (float) Math.sin(a),
                    c[0] + m + s * (float) Math.cos(a), c[1] + m + s * (float) Math.sin(a)};
            // Step 0 puts the second finger down with pointer index 1 in the action's index bits;
            // later steps move both fingers.
            touch(i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE, p);
        }
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, p);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        assertEquals(new HashSet<>(Arrays.asList("moveField", "scaleField", "rotateField")), FieldGestures.calls);
    }

    /** Notes which field gestures the board hands to the engine. */
    @Implements(GMGameView.class)
    public static class FieldGestures extends ShadowGMGameView {
        static final Set<String> calls = new HashSet<>();

        /**
         * Replaces the board's engine call with a recorder, so the gesture's arrival is noted and
         * its arguments and state are ignored.
         */
        @Implementation
        protected void cppGameControl_moveField(double x, double y, int state) {
            calls.add("moveField");
        }

        @Implementation
        protected void cppGameControl_scaleField(double scale, double x, double y, int state) {
            calls.add("scaleField");
        }

        @Implementation
        protected void cppGameControl_rotateField(double angle, double x, double y, int state) {
            calls.add("rotateField");
        }
    }

    // A new screen reads the saved threshold, and an unlock at 30 does not raise it further.
    @Test
    public void skipThresholdStopsAtThirty() {
        // Stored before open, so the new screen starts with 30 as its threshold.
        prefs("gameView.data").edit().putString("skipProgressUnlockValue", "30").commit();
        open("1");
        ProgressBar bar = view(R.id.level_skip_progress_bar);
        assertEquals(30, bar.getMax());
        for (int i = 0; i < 30; i++) {
            // Thirty clicks reach the threshold and unlock level 2; the bar's maximum stays 30
            // afterwards.
            click(R.id.activity_game_button_nextLevel);
        }
        assertFalse(progress.isLevelLocked("2"));
        assertEquals(30, bar.getMax());
    }

    // The square board's side in portrait (min of width and height room) and landscape (height, or half width when near square).
    @Test
    public void boardSizeFollowsOrientation() {
        String[] qualifiers = {"w400dp-h900dp-port-xhdpi", "w320dp-h470dp-port-xhdpi", "w800dp-h600dp-land-xhdpi", "w1024dp-h600dp-land-xhdpi"};
        // Expected sides in dp; xhdpi is 2 px per dp, so the layout width is twice these.
        // Landscape 800x600 gets half the width, 400; 1024x600 gets the height, 600.
        int[] sizesDp = {384, 250, 400, 600};
        for (int i = 0; i < qualifiers.length; i++) {
            // Qualifiers change before open, so each screen is built under its own configuration;
            // open closes the one from the previous pass.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            open("1");
            assertEquals(qualifiers[i], sizesDp[i] * 2, board().getLayoutParams().width);
        }
    }
}
