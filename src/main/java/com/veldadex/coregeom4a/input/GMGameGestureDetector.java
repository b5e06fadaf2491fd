package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coregeom4a.IGMGameView$MoveStates;
import com.veldadex.coretools.events.EventHandler;
import com.veldadex.coretools.events.Event;
import com.veldadex.coretools.events.EventSource;

import java.io.Closeable;

/**
 * Feeds each touch to the scale, rotation and two drag detectors and republishes the results as
 * tap, pan, move, scale and rotate events. Nothing is handled before attach().
 */
public final class GMGameGestureDetector implements
		android.view.ScaleGestureDetector.OnScaleGestureListener, Closeable {
	private static final boolean DEBUG = false;
	private static final String tag = "GMGameGestureDetector";
	private final Event moveEvent = new Event();
	private final Event scaleEvent = new Event();
	private final Event rotateEvent = new Event();
	private final Event tapEvent = new Event();
	private final Event panEvent = new Event();
	private final ScaleGestureDetector scaleDetector;
	private final RotationGestureDetector rotationDetector;
	private final DragGestureDetector primaryDragDetector;
	private final DragGestureDetector secondaryDragDetector;
	private final EventHandler rotationStartListener;
	private final EventHandler rotationChangeListener;
	private final EventHandler rotationEndListener;
	private final EventHandler primaryDragListener;
	private final EventHandler secondaryDragListener;
	private boolean panning;
	private boolean scaling;
	private boolean moving;
	private boolean rotating;
	private boolean multiTouch;
	private boolean attached;

	public GMGameGestureDetector(GMGameView view) {
		scaleDetector = new ScaleGestureDetector(view.getContext(), this);
		// Listeners are created here but registered only in attach(), so events raised earlier
		// reach nobody.
		rotationStartListener = new GMGameGestureDetector$1(this);
		rotationChangeListener = new GMGameGestureDetector$2(this);
		rotationEndListener = new GMGameGestureDetector$3(this);
		rotationDetector = new RotationGestureDetector();
		primaryDragListener = new GMGameGestureDetector$4(this);
		secondaryDragListener = new GMGameGestureDetector$5(this);
		// Pointer ids 1 and 2: the primary drag reports pan and the secondary reports move.
		primaryDragDetector = new DragGestureDetector(1);
		secondaryDragDetector = new DragGestureDetector(2);
	}

	public EventSource getMoveEvent() {
		return moveEvent;
	}

	public EventSource getScaleEvent() {
		return scaleEvent;
	}

	public EventSource getRotateEvent() {
		return rotateEvent;
	}

	public EventSource getTapEvent() {
		return tapEvent;
	}

	public EventSource getPanEvent() {
		return panEvent;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		dispatchScale(detector.getScaleFactor(), focusX, focusY,
				IGMGameView$MoveStates.MoveStateChanged);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		dispatchScale(detector.getScaleFactor(), focusX, focusY,
				IGMGameView$MoveStates.MoveStateBegan);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		dispatchScale(detector.getScaleFactor(), focusX, focusY,
				IGMGameView$MoveStates.MoveStateEnded);
	}

	/**
	 * The tap check runs before the detectors see this event, so gesture flags still hold their
	 * pre-event values. A drag or rotation ending on this same up therefore still suppresses the
	 * tap.
	 */
	public void handleTouch(MotionEvent event) {
		// Ignored until attach(), including the multi-touch bookkeeping.
		if (!attached) {
			return;
		}
		if (event.getPointerCount() > 1) {
			multiTouch = true;
		}
		switch (event.getActionMasked()) {
		case 1: // ACTION_UP
		case 3: // ACTION_CANCEL
			// A lift after any multi-touch only clears the flag; it never becomes a tap.
			if (multiTouch) {
				multiTouch = false;
			} else if (!panning && !scaling && !moving && !rotating) {
				dispatchTap(event.getX(), event.getY());
			}
			break;

		case 0: // ACTION_DOWN
		case 2: // ACTION_MOVE
		default:
			break;
		}
		scaleDetector.onTouchEvent(event);
		rotationDetector.onTouchEvent(event);
		primaryDragDetector.onTouchEvent(event);
		secondaryDragDetector.onTouchEvent(event);
	}

	/**
	 * Sets only the primary drag's threshold; the secondary keeps its default zero.
	 */
	public void setDragPosition(float x, float y) {
		primaryDragDetector.setPosition(x, y);
	}

	/**
	 * Guarded so repeated calls do not register the handlers twice.
	 */
	public void attach() {
		if (!attached) {
			rotationDetector.getBeginEvent().addHandler(rotationStartListener);
			rotationDetector.getChangeEvent().addHandler(rotationChangeListener);
			rotationDetector.getEndEvent().addHandler(rotationEndListener);
			primaryDragDetector.getDragEvent().addHandler(primaryDragListener);
			secondaryDragDetector.getDragEvent().addHandler(secondaryDragListener);
			attached = true;
		}
	}

	public void detach() {
		if (attached) {
			rotationDetector.getBeginEvent().removeHandler(rotationStartListener);
			rotationDetector.getChangeEvent().removeHandler(rotationChangeListener);
			rotationDetector.getEndEvent().removeHandler(rotationEndListener);
			primaryDragDetector.getDragEvent().removeHandler(primaryDragListener);
			secondaryDragDetector.getDragEvent().removeHandler(secondaryDragListener);
			attached = false;
		}
	}

	/**
	 * The flag is set on Began and cleared on Ended before raising, so handlers and handleTouch
	 * see the updated flag. The same rule applies to pan, move and scale.
	 */
	protected void dispatchRotate(float angle, float x, float y,
			IGMGameView$MoveStates state) {
		if (state == IGMGameView$MoveStates.MoveStateBegan) {
			rotating = true;
		} else if (state == IGMGameView$MoveStates.MoveStateEnded) {
			rotating = false;
		}
		rotateEvent.raise(
			this,
			new GMGameGestureDetector$RotateEventArgs(this, state, angle,
				x, y));
	}

	protected void dispatchPan(float x, float y, IGMGameView$MoveStates state) {
		if (state == IGMGameView$MoveStates.MoveStateBegan) {
			panning = true;
		} else if (state == IGMGameView$MoveStates.MoveStateEnded) {
			panning = false;
		}
		panEvent.raise(this, new GMGameGestureDetector$MoveEventArgs(this,
				state, x, y));
	}

	protected void dispatchMove(float x, float y, IGMGameView$MoveStates state) {
		if (state == IGMGameView$MoveStates.MoveStateBegan) {
			moving = true;
		} else if (state == IGMGameView$MoveStates.MoveStateEnded) {
			moving = false;
		}
		moveEvent.raise(this, new GMGameGestureDetector$MoveEventArgs(
				this, state, x, y));
	}

	protected void dispatchScale(float scale, float x, float y,
			IGMGameView$MoveStates state) {
		if (state == IGMGameView$MoveStates.MoveStateBegan) {
			scaling = true;
		} else if (state == IGMGameView$MoveStates.MoveStateEnded) {
			scaling = false;
		}
		scaleEvent.raise(
			this,
			new GMGameGestureDetector$ScaleEventArgs(this, state,
				scale, x, y));
	}

	protected void dispatchTap(float x, float y) {
		tapEvent.raise(this, new CoordinateEventArgs(x, y));
	}

	/**
	 * Detaches; detach does nothing when already detached, so repeated close calls are harmless.
	 */
	@Override
	public void close()
	{
		detach();
	}
}
