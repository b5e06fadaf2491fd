package com.veldadex.coregeom4a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Looper;

import com.veldadex.coretools.app.AppContext;
import com.veldadex.pythagorea.GameActivity;
import com.veldadex.pythagorea.Player;
import com.veldadex.pythagorea.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class GMGameViewRendererTest {
    static final class RecordingCanvas extends Canvas {
        final List<String> calls = new ArrayList<String>();

        @Override
        public boolean isHardwareAccelerated() {
            return true;
        }

        private void add(String what, Paint p, float... numbers) {
            StringBuilder sb = new StringBuilder(what);
            for (float f : numbers) {
                sb.append(String.format(Locale.ROOT, " %.0f", f));
            }
            calls.add(sb.append(String.format(Locale.ROOT, " #%08x w%.0f %s", p.getColor(), p.getStrokeWidth(), p.getStyle()))
                    .append(p.getPathEffect() != null ? " effect" : "").toString());
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            add("line", paint, x1, y1, x2, y2);
        }

        @Override
        public void drawColor(int color, PorterDuff.Mode mode) {
            calls.add("color " + color + " " + mode);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            add("path", paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            add("circle", paint, cx, cy, radius);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            add("arc", paint, oval.left, oval.top, startAngle, sweepAngle);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            add("text " + text, paint, x, y, paint.getTextSize());
        }
    }

    private final GMGameViewRenderer renderer = new GMGameViewRenderer();
    private final RecordingCanvas canvas = new RecordingCanvas();
    private final ViewCoordinate at = new ViewCoordinate(10, 20);

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    // The engine's objects reach the cleared canvas: the line drawn by taps over its back stroke, the level's circle
    // around its point, the point with its border, and the labels.
    @Test
    public void boardIsDrawnFromEngineObjects() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel("23")).setup();
        game.get().findViewById(R.id.fragment_information_popup_button_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Player.solve(game.get(), "23");
        game.get().findViewById(R.id.activity_game_gameView).draw(canvas);
        game.pause().stop().destroy();
        String all = canvas.calls.toString();
        assertTrue(all, all.startsWith("[color 0 CLEAR, "));
        assertTrue(all, all.matches(".*line (\\S+ \\S+ \\S+ \\S+) [^,]*, circle [^,]*, circle [^,]*, line \\1 .*"));
        assertTrue(all, all.matches(".*circle (\\S+ \\S+) [^,]* STROKE effect, .*circle \\1 [^,]* FILL, circle \\1 [^,]* STROKE.*"));
        assertTrue(all, all.contains("text O ") && all.contains("text P "));
    }

    // Catches a wrong stroke order, width, colour or caps, a dash not drawn as a path or kept for the next line: solid wider back first, then
    // the line; a zero in the dash draws it solid, and no back width draws no back.
    @Test
    public void lineWithDashAndBackStroke() {
        renderer.renderGameLine(canvas, new GameLine(at, new ViewCoordinate(30, 40), 2, "255 0 0", "4,2", 6, "0 0 255 128"));
        renderer.renderGameLine(canvas, new GameLine(at, new ViewCoordinate(30, 40), 2, "255 0 0", "4,0", 0, ""));
        assertEquals(Arrays.asList("line 20 40 60 80 #800000ff w12 STROKE", "circle 20 40 6 #800000ff w1 FILL",
                "circle 60 80 6 #800000ff w1 FILL", "path #ffff0000 w4 STROKE effect", "circle 20 40 2 #ffff0000 w1 FILL effect",
                "circle 60 80 2 #ffff0000 w1 FILL effect", "line 20 40 60 80 #ffff0000 w4 STROKE", "circle 20 40 2 #ffff0000 w1 FILL",
                "circle 60 80 2 #ffff0000 w1 FILL"), canvas.calls);
    }

    // Catches colour parsing ("r g b" opaque, "r g b a", truncation, other counts transparent), the border ring inside its disc and undashed, label placement.
    @Test
    public void coloursPointsAndLabels() {
        renderer.renderGamePoint(canvas, new GamePoint(at, 10, "10 20 30", 4, "10.9 20 30 40"));
        renderer.renderGamePoint(canvas, new GamePoint(at, 3, "10 20", 0, ""));
        renderer.renderGameLabel(canvas, new GameLabel("A", at, "", 14, "0 128 0"));
        renderer.renderGameLabel(canvas, new GameLabel("B", at, "", 14, ""));
        assertEquals(Arrays.asList("circle 20 40 20 #ff0a141e w0 FILL", "circle 20 40 16 #280a141e w8 STROKE",
                "circle 20 40 6 #00000000 w0 FILL",
                "text A 20 68 28 #ff008000 w0 FILL", "text B 20 68 28 #ff000000 w0 FILL"), canvas.calls);
    }

    // Catches arc faults: a back arc drawn with the last dash, degrees, sweep direction (counter-clockwise starts at the end angle), negative sweeps wrapped, circles.
    @Test
    public void arcsAndCircles() {
        double d30 = Math.toRadians(30);
        double d90 = Math.toRadians(90);
        renderer.renderGameArc(canvas, new GameArc(at, 5, d30, d90, true, 1, "0 0 0", "", 0, "", false));
        renderer.renderGameArc(canvas, new GameArc(at, 5, d30, d90, false, 1, "0 0 0", "", 2, "9 9 9", false));
        renderer.renderGameArc(canvas, new GameArc(at, 5, 0, 2 * Math.PI, false, 1, "0 0 0", "3,1", 0, "", true));
        assertEquals(Arrays.asList("arc 10 30 30 60 #ff000000 w2 STROKE effect", "arc 10 30 90 300 #ff090909 w4 STROKE",
                "arc 10 30 90 300 #ff000000 w2 STROKE effect", "circle 20 40 10 #ff000000 w2 STROKE effect"), canvas.calls);
    }
}
