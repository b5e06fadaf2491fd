/*
 * Drives the gesture detector with synthetic touches and checks which tap, pan, move and rotate
 * events it raises, in order. setUp builds the detector on a fresh game view, sets an 8 by 8 drag
 * threshold, hangs a recording handler on each of the four event sources and only then attaches
 * it. Each touch hands one MotionEvent straight to handleTouch, and every raised event appends one
 * string to a shared list, so each assertion compares the whole sequence.
 */
package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coretools.app.AppContext;
import com.veldadex.coretools.events.EventHandler;
import com.veldadex.coretools.events.EventSource;
import com.veldadex.pythagorea.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GMGameGestureDetectorTest {
    private GMGameGestureDetector detector;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        detector = new GMGameGestureDetector(new GMGameView(RuntimeEnvironment.getApplication()));
        // The threshold splits taps from pans below: a shift of 5 on each axis stays a tap, a 20
        // pixel shift becomes a pan.
        detector.setDragThreshold(8, 8);
        record("tap", detector.getTapEvent());
        record("pan", detector.getPanEvent());
        record("move", detector.getMoveEvent());
        record("rotate", detector.getRotateEvent());
        detector.attach();
    }

    private void record(final String name, EventSource source) {
        source.addHandler(new EventHandler<CoordinateEventArgs>() {
            @Override
            public void onEvent(Object sender, CoordinateEventArgs a) {
                // Pan and move arguments add their state ordinal; the rotate check comes after and
                // replaces it with the ordinal plus the angle rounded to a whole number.
                String state = a instanceof GMGameGestureDetector.MoveEventArgs ? " " + ((GMGameGestureDetector.MoveEventArgs) a).getState().ordinal() : "";
                if (a instanceof GMGameGestureDetector.RotateEventArgs) {
                    GMGameGestureDetector.RotateEventArgs r = (GMGameGestureDetector.RotateEventArgs) a;
                    state = " " + r.getState().ordinal() + " " + Math.round(r.getAngle());
                }
                events.add(name + state + " " + Math.round(a.getX()) + "," + Math.round(a.getY()));
            }
        });
    }

    private void touch(int action, float... xy) {
        MotionEvent e = Player.event(action, xy);
        detector.handleTouch(e);
        e.recycle();
    }

    /**
     * Pointer index 1 sits in the action's index bits, so these mark the second finger going down
     * or up; touches using them pass both fingers' coordinates.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    // Catches taps lost or raised for drags or a cancel: a move within the threshold is a tap, beyond it a pan from the down point.
    @Test
    public void tapOrPanByThreshold() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 105, 95);
        touch(MotionEvent.ACTION_UP, 105, 95);
        assertEquals("[tap 105,95]", events.toString());

        events.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 20 pixel drop passes the threshold: the pan starts with state 0 at the down point
        // 100,100, and states 1 and 2 follow at later positions.
        touch(MotionEvent.ACTION_MOVE, 100, 120);
        touch(MotionEvent.ACTION_MOVE, 100, 150);
        touch(MotionEvent.ACTION_UP, 100, 160);
        assertEquals("[pan 0 100,100, pan 1 100,150, pan 2 100,160]", events.toString());

        events.clear();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_CANCEL, 100, 100);
        assertEquals("[]", events.toString());

        events.clear();
        detector.detach();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertEquals("[]", events.toString());
    }

    // Catches two-finger gestures turning into taps or pans: they give move and rotate events with the turned angle about the fingers' midpoint, and no tap.
    @Test
    public void twoFingersMoveAndRotate() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands straight above the first, so the pair starts vertical and the
        // rotation starts with ordinal 0 and angle 0 at 0,0.
        touch(SECOND_DOWN, 100, 100, 100, 0);
        // Both fingers now lie on y = 100, so the pair has turned to horizontal: rotate reports
        // -90 at the midpoint 160,100, and move starts at 100,100, the first finger's down point.
        touch(MotionEvent.ACTION_MOVE, 110, 100, 210, 100);
        touch(MotionEvent.ACTION_MOVE, 120, 100, 220, 100);
        // Lifting the second finger ends the rotation with state 2 at the last angle and midpoint;
        // the final up raises nothing, and no tap.
        touch(SECOND_UP, 120, 100, 220, 100);
        touch(MotionEvent.ACTION_UP, 120, 100);
        assertEquals("[rotate 0 0 0,0, rotate 1 -90 160,100, move 0 100,100,"
                + " rotate 1 -90 170,100, move 1 120,100, rotate 2 -90 170,100]", events.toString());

        events.clear();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // The move above only reached state 1; this list opens with its state 2 at 50,50, before
        // the tap from this unmoved touch.
        touch(MotionEvent.ACTION_MOVE, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // Two fingers that go down and up without moving give only a rotate start and end, both
        // angle 0 at 0,0, with no move and no tap.
        touch(SECOND_DOWN, 50, 50, 90, 90);
        touch(SECOND_UP, 50, 50, 90, 90);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals("[move 2 50,50, tap 50,50, rotate 0 0 0,0, rotate 2 0 0,0]", events.toString());
    }
}
