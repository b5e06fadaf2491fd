package com.veldadex.pythagorea;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldadex.pythagorea.model.LevelManager;

/**
 * Fingers on the game board, as a player puts them: node (x, y) of a grid of w cells sits where the
 * README says.
 */
public final class Player {
    static float[] node(View board, float x, float y, int w) {
        float size = board.getWidth();
        float cell = (size - 48 * board.getResources().getDisplayMetrics().density) / w;
        return new float[] {size / 2 + (x - w / 2f) * cell, size / 2 + (y - w / 2f) * cell};
    }

    /** A touch event with a finger at each x, y pair. */
    public static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void touch(View board, int action, float... xy) {
        MotionEvent e = event(action, xy);
        board.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Solves the level on the game's board: taps both ends of each goal of its task. */
    public static void solve(GameActivity game, String levelId) {
        String[] items = LevelManager.getInstance().getLevel(levelId).getTaskContent().split(";");
        int w = Integer.parseInt(items[0].split(" ")[1]);
        for (String item : items) {
            String[] goal = item.split(" ");
            for (int i = 1; goal[0].equals("goal") && i < 5; i += 2) {
                float[] p = node(game.gameView, Float.parseFloat(goal[i]), Float.parseFloat(goal[i + 1]), w);
                touch(game.gameView, MotionEvent.ACTION_DOWN, p);
                touch(game.gameView, MotionEvent.ACTION_UP, p);
            }
        }
    }
}
