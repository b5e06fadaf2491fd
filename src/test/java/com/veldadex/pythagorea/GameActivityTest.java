package com.veldadex.pythagorea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coregeom4a.IGMGameView;
import com.veldadex.coregeom4a.input.GMGameGestureDetector;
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

import java.lang.reflect.Field;
import java.time.Duration;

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
        prefs("Settings.data").edit().putBoolean("tutorialHasBeenShown", true).commit();
    }

    @After
    public void close() {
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
        return (T) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int shown(int id) {
        return view(id).getVisibility();
    }

    private int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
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

    private void drag(float[] a, float[] b, int moves) {
        touch(MotionEvent.ACTION_DOWN, a);
        for (int i = 1; i <= moves; i++) {
            touch(MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / moves, a[1] + (b[1] - a[1]) * i / moves);
        }
        touch(MotionEvent.ACTION_UP, b);
    }

    private void twoFingers(float[] f, float[] second, float shift, float turn) {
        int index1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, f);
        touch(MotionEvent.ACTION_POINTER_DOWN | index1, f[0], f[1], second[0], second[1]);
        float[] p = new float[4];
        for (int i = 1; i <= 8; i++) {
            double a = Math.toRadians(turn * i / 8);
            p[0] = p[1] = shift * i / 8;
            p[2] = p[0] + (float) ((second[0] - f[0]) * Math.cos(a) - (second[1] - f[1]) * Math.sin(a));
            p[3] = p[1] + (float) ((second[0] - f[0]) * Math.sin(a) + (second[1] - f[1]) * Math.cos(a));
            touch(MotionEvent.ACTION_MOVE, f[0] + p[0], f[1] + p[1], f[0] + p[2], f[1] + p[3]);
        }
        touch(MotionEvent.ACTION_POINTER_UP | index1, f[0] + p[0], f[1] + p[1], f[0] + p[2], f[1] + p[3]);
        touch(MotionEvent.ACTION_UP, f[0] + p[0], f[1] + p[1]);
    }

    // J3: level number and description, pencil taps, undo/redo/restart buttons, and the solve's result, gold number and lit next.
    @Test
    public void playLevel() {
        open("1");
        assertEquals("1.1", text(R.id.activity_game_text_levelNum));
        assertEquals(activity.getString(R.string.level_1_desc), text(R.id.activity_game_text_levelDescription));
        assertEquals(View.INVISIBLE, shown(R.id.activity_game_button_undo));
        tap(node(0, 0, 4));
        tap(node(4, 0, 4));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_undo));
        click(R.id.activity_game_button_undo);
        assertEquals(View.INVISIBLE, shown(R.id.activity_game_button_undo));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_redoArrow));
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_redo));
        click(R.id.activity_game_button_redo);
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_undo));
        assertEquals(View.GONE, shown(R.id.activity_game_button_redo));
        click(R.id.activity_game_button_restart);
        assertEquals(View.INVISIBLE, shown(R.id.activity_game_button_undo));

        Player.solve(activity, "1");
        assertEquals(1, progress.getLevelResult("1").getStars());
        assertEquals(View.VISIBLE, shown(R.id.activity_game_image_numGoldBg));
        assertEquals(R.drawable.next_level_btn_solved, image(R.id.activity_game_button_nextLevel));
    }

    // J4: skip progress drains when taps stop, 5 taps unlock the locked next level, next/previous move, back opens the gallery and saves the threshold.
    @Test
    public void navigateLevels() throws InterruptedException {
        open("1");
        ProgressBar bar = view(R.id.level_skip_progress_bar);
        click(R.id.activity_game_button_nextLevel);
        click(R.id.activity_game_button_nextLevel);
        assertEquals(2, bar.getProgress());
        for (int i = 0; i < 150 && bar.getProgress() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(0, bar.getProgress());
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
        assertEquals("10", prefs("gameView.data").getString("skipProgressUnlockValue", null));
    }

    // J11: recreation keeps level, solved flag, popup and board; after process death the board comes from the preferences.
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
        assertFalse(view(R.id.activity_game_button_info).isEnabled());
        assertFalse(view(R.id.activity_game_button_nextLevel).isEnabled());
        assertEquals(1, board().getLineMovesCount());

        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        saved.putInt("com.veldadex.pythagorea.GameActivity.PID", -1);
        open("5"); // the engine holds another board, as a new process's would not hold this one
        close();
        controller = Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel("5")).setup(saved);
        activity = controller.get();
        assertEquals("1.2", text(R.id.activity_game_text_levelNum));
        assertEquals(SOLVED, board().getSolved());
        assertEquals(View.VISIBLE, shown(R.id.activity_game_button_undo));
    }

    // J12: two-finger move, pan, rotation, scale and taps on the board reach the engine (each one needed to solve).
    @Test
    public void gesturesReachTheEngine() throws Exception {
        open("1");
        float[] a = node(1, 1, 4);
        float[] b = node(3, 3, 4);
        float[] c = node(2, 2, 4);
        float h = (b[0] - a[0]) / 4;
        twoFingers(a, node(1, 3, 4), h, 0);
        drag(new float[] {a[0] + h, a[1] + h}, new float[] {b[0] + h, b[1] + h}, 4);
        assertEquals(SOLVED, board().getSolved());

        board().restart();
        board().moveFiguresToInitialPositions();
        twoFingers(c, node(2, 0, 4), 0, 90);
        tap(node(1, 3, 4));
        tap(node(3, 1, 4));
        assertEquals(SOLVED, board().getSolved());

        board().restart();
        board().moveFiguresToInitialPositions();
        Field field = GMGameView.class.getDeclaredField("gameGestureDetector");
        field.setAccessible(true);
        GMGameGestureDetector gestures = (GMGameGestureDetector) field.get(board());
        ScaleGestureDetector pinch = new ScaleGestureDetector(activity, gestures);
        shadowOf(pinch).setFocusXY(c[0], c[1]);
        gestures.onScaleBegin(pinch);
        shadowOf(pinch).setScaleFactor(0.5f);
        gestures.onScale(pinch);
        gestures.onScaleEnd(pinch);
        tap(new float[] {(a[0] + c[0]) / 2, (a[1] + c[1]) / 2});
        tap(new float[] {(b[0] + c[0]) / 2, (b[1] + c[1]) / 2});
        assertEquals(SOLVED, board().getSolved());
    }

    // Rule: a new screen reads the saved threshold, and an unlock at 30 does not raise it further.
    @Test
    public void skipThresholdStopsAtThirty() {
        prefs("gameView.data").edit().putString("skipProgressUnlockValue", "30").commit();
        open("1");
        ProgressBar bar = view(R.id.level_skip_progress_bar);
        assertEquals(30, bar.getMax());
        for (int i = 0; i < 30; i++) {
            click(R.id.activity_game_button_nextLevel);
        }
        assertFalse(progress.isLevelLocked("2"));
        assertEquals(30, bar.getMax());
    }

    // Rule: the square board's side in portrait (min of width and height room) and landscape (height, or half width when near square).
    @Test
    public void boardSizeFollowsOrientation() {
        String[] qualifiers = {"w400dp-h900dp-port-xhdpi", "w320dp-h470dp-port-xhdpi", "w800dp-h600dp-land-xhdpi", "w1024dp-h600dp-land-xhdpi"};
        int[] sizesDp = {384, 258, 400, 600};
        for (int i = 0; i < qualifiers.length; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            open("1");
            assertEquals(qualifiers[i], sizesDp[i] * 2, board().getLayoutParams().width);
        }
    }
}
