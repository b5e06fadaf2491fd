/*
 * Turns the raw touches of a game view into tap, pan, move, scale and rotate events. handleTouch
 * hands each event to a platform ScaleGestureDetector, a RotationGestureDetector and two
 * DragGestureDetectors for one and two pointers. Rotation and drag results come back through the
 * listener objects, which call the dispatch methods; those set the panning, moving, scaling and
 * rotating flags before raising the public events. A tap is raised on a single-pointer lift only
 * while none of those flags is set. Nothing happens until attach is called, and detach or close
 * unsubscribes the listeners again.
 */
package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coregeom4a.IGMGameView;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;
import com.veldadex.coretools.events.Event;
import com.veldadex.coretools.events.EventSource;

import java.io.Closeable;

public final class GMGameGestureDetector implements
		android.view.ScaleGestureDetector.OnScaleGestureListener, Closeable {
	private static final boolean DEBUG = false;
	private static final String tag = "GMGameGestureDetector";
	/**
	 * Pan and move carry MoveEventArgs, scale ScaleEventArgs, rotate RotateEventArgs and tap plain
	 * CoordinateEventArgs, all built by the dispatch methods.
	 */
	private final Event moveEvent = new Event();
	private final Event scaleEvent = new Event();
	private final Event rotateEvent = new Event();
	private final Event tapEvent = new Event();
	private final Event panEvent = new Event();
	private final ScaleGestureDetector scaleDetector;
	private final RotationGestureDetector rotationDetector;
	private final DragGestureDetector primaryDragDetector;
	private final DragGestureDetector secondaryDragDetector;
	/**
	 * The listener instances are kept in fields so detach can remove exactly the objects attach
	 * added.
	 */
	private final EventHandler rotationStartListener;
	private final EventHandler rotationChangeListener;
	private final EventHandler rotationEndListener;
	private final EventHandler primaryDragListener;
	private final EventHandler secondaryDragListener;
	/**
	 * Each flag is set by a Began state and cleared by an Ended state in the matching dispatch
	 * method; Changed leaves it as is, and handleTouch reads all four to hold back taps.
	 */
	private boolean panning;
	private boolean scaling;
	private boolean moving;
	private boolean rotating;
	/**
	 * Set by any event with more than one pointer and cleared by the next ACTION_UP or
	 * ACTION_CANCEL, so a gesture that ever used two fingers ends without a tap.
	 */
	private boolean multiTouch;
	/**
	 * Guards handleTouch and makes a repeated attach or detach call do nothing.
	 */
	private boolean attached;

	/**
	 * Builds the detectors but subscribes to none of the rotation and drag events; the scale
	 * detector reports to this object from the start, yet handleTouch feeds it nothing before
	 * attach.
	 */
	public GMGameGestureDetector(GMGameView view) {
		scaleDetector = new ScaleGestureDetector(view.getContext(), this);
		rotationStartListener = new RotationStartListener(this);
		rotationChangeListener = new RotationChangeListener(this);
		rotationEndListener = new RotationEndListener(this);
		rotationDetector = new RotationGestureDetector();
		primaryDragListener = new PrimaryDragListener(this);
		secondaryDragListener = new SecondaryDragListener(this);
		// One and two pointers: the primary drag reports pan and the secondary reports move.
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

	/**
	 * Returning true makes the platform detector treat the step as handled, so the next factor is
	 * measured from here and each Changed event carries an incremental factor, for example 1.05
	 * for a 5% spread since the last call.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		dispatchScale(detector.getScaleFactor(), focusX, focusY,
				IGMGameView.MoveStates.MoveStateChanged);
		return true;
	}

	/**
	 * Returning true lets the platform detector go on with the gesture; the Began event sets
	 * scaling, which blocks taps until onScaleEnd.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		dispatchScale(detector.getScaleFactor(), focusX, focusY,
				IGMGameView.MoveStates.MoveStateBegan);
		return true;
	}

	/**
	 * Reports the last factor and focus with Ended, which clears scaling.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		dispatchScale(detector.getScaleFactor(), focusX, focusY,
				IGMGameView.MoveStates.MoveStateEnded);
	}

	/**
	 * Tap logic runs before the detectors see the event, so the flags still hold their state from
	 * earlier events; the lift that ends a one-finger pan finds panning still true and raises no
	 * tap, and only afterwards does the primary drag detector dispatch the pan end that clears it.
	 */
	public void handleTouch(MotionEvent event) {
		if (!attached) {
			return;
		}
		// Checked on every action, so a second finger landing at any point marks the whole
		// gesture.
		if (event.getPointerCount() > 1) {
			multiTouch = true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A lift after any multi-touch only clears the flag; it never becomes a tap, nor does a
			// cancel.
			if (multiTouch) {
				multiTouch = false;
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !panning && !scaling && !moving && !rotating) {
				dispatchTap(event.getX(), event.getY());
			}
			break;

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		default:
			break;
		}
		// Every event reaches all four detectors in this order, including one that raised a tap.
		scaleDetector.onTouchEvent(event);
		rotationDetector.onTouchEvent(event);
		primaryDragDetector.onTouchEvent(event);
		secondaryDragDetector.onTouchEvent(event);
	}

	/**
	 * Only the one-pointer detector gets the threshold; the two-pointer filter applies no
	 * threshold in its move handling.
	 */
	public void setDragThreshold(float x, float y) {
		primaryDragDetector.setThreshold(x, y);
	}

	/**
	 * Subscribes each rotation and drag listener once; a second call while attached does nothing,
	 * so handlers are not added twice.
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

	/**
	 * Removes the same listener objects; afterwards handleTouch returns at once, so no event of
	 * this class is raised.
	 */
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
	 * The angle is in degrees between -180 and 180 as produced by RotationGestureDetector, and x
	 * and y are the two pointers' midpoint.
	 */
	protected void dispatchRotate(float angle, float x, float y,
			IGMGameView.MoveStates state) {
		if (state == IGMGameView.MoveStates.MoveStateBegan) {
			rotating = true;
		} else if (state == IGMGameView.MoveStates.MoveStateEnded) {
			rotating = false;
		}
		rotateEvent.raise(
			this,
			new RotateEventArgs(this, state, angle,
				x, y));
	}

	/**
	 * Reached from the one-pointer drag; panning stays true from Began until Ended.
	 */
	protected void dispatchPan(float x, float y, IGMGameView.MoveStates state) {
		if (state == IGMGameView.MoveStates.MoveStateBegan) {
			panning = true;
		} else if (state == IGMGameView.MoveStates.MoveStateEnded) {
			panning = false;
		}
		panEvent.raise(this, new MoveEventArgs(this,
				state, x, y));
	}

	/**
	 * Reached from the two-pointer drag; moving stays true from Began until Ended.
	 */
	protected void dispatchMove(float x, float y, IGMGameView.MoveStates state) {
		if (state == IGMGameView.MoveStates.MoveStateBegan) {
			moving = true;
		} else if (state == IGMGameView.MoveStates.MoveStateEnded) {
			moving = false;
		}
		moveEvent.raise(this, new MoveEventArgs(
				this, state, x, y));
	}

	protected void dispatchScale(float scale, float x, float y,
			IGMGameView.MoveStates state) {
		if (state == IGMGameView.MoveStates.MoveStateBegan) {
			scaling = true;
		} else if (state == IGMGameView.MoveStates.MoveStateEnded) {
			scaling = false;
		}
		scaleEvent.raise(
			this,
			new ScaleEventArgs(this, state,
				scale, x, y));
	}

	/**
	 * A tap carries only the lift position and changes no state.
	 */
	protected void dispatchTap(float x, float y) {
		tapEvent.raise(this, new CoordinateEventArgs(x, y));
	}

	/**
	 * Closing just detaches, so it can be called more than once and the detector can be attached
	 * again later.
	 */
	@Override
	public void close()
	{
		detach();
	}

	/**
	 * Forwards a rotation begin as Began; the cast holds because RotationGestureDetector raises
	 * only AngleEventArgs.
	 */
	static class RotationStartListener implements EventHandler<EventArgs> {
		final GMGameGestureDetector detector;

		RotationStartListener(GMGameGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void onEvent(Object sender, EventArgs eventArgs) {
			handleRotateBegan(sender,
					(RotationGestureDetector.AngleEventArgs) eventArgs);
		}

		public void handleRotateBegan(Object sender,
				RotationGestureDetector.AngleEventArgs args) {
			float angle = args.getAngle();
			float x = args.getX();
			float y = args.getY();
			detector.dispatchRotate(angle, x, y,
					IGMGameView.MoveStates.MoveStateBegan);
		}

	}

	/**
	 * Same as the start listener but with MoveStateChanged.
	 */
	static class RotationChangeListener implements EventHandler<EventArgs> {
		final GMGameGestureDetector detector;

		RotationChangeListener(GMGameGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void onEvent(Object sender, EventArgs eventArgs) {
			handleRotateChanged(sender,
					(RotationGestureDetector.AngleEventArgs) eventArgs);
		}

		public void handleRotateChanged(Object sender,
				RotationGestureDetector.AngleEventArgs args) {
			float angle = args.getAngle();
			float x = args.getX();
			float y = args.getY();
			detector.dispatchRotate(angle, x, y,
					IGMGameView.MoveStates.MoveStateChanged);
		}

	}

	/**
	 * Same again with MoveStateEnded, which clears rotating.
	 */
	static class RotationEndListener implements EventHandler<EventArgs> {
		final GMGameGestureDetector detector;

		RotationEndListener(GMGameGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void onEvent(Object sender, EventArgs eventArgs) {
			handleRotateEnded(sender,
					(RotationGestureDetector.AngleEventArgs) eventArgs);
		}

		public void handleRotateEnded(Object sender,
				RotationGestureDetector.AngleEventArgs args) {
			float angle = args.getAngle();
			float x = args.getX();
			float y = args.getY();
			detector.dispatchRotate(angle, x, y,
					IGMGameView.MoveStates.MoveStateEnded);
		}

	}

	/**
	 * Maps one-pointer drags to pan events. The drag states 0, 1 and 2 are used as indexes into
	 * MoveStates.values(), so the enum's first three constants must be Began, Changed and Ended in
	 * that order.
	 */
	static class PrimaryDragListener implements EventHandler<EventArgs> {
		final GMGameGestureDetector detector;

		PrimaryDragListener(GMGameGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void onEvent(Object sender, EventArgs eventArgs) {
			handlePrimaryDrag(sender,
					(DragGestureDetector.DragEventArgs) eventArgs);
		}

		public void handlePrimaryDrag(Object sender,
				DragGestureDetector.DragEventArgs args) {
			detector.dispatchPan(args.getPositionX(),
					args.getPositionY(),
					IGMGameView.MoveStates.values()[args.getState()]);
		}

	}

	/**
	 * Maps two-pointer drags to move events, with the same state indexing as the primary listener.
	 */
	static class SecondaryDragListener implements EventHandler<EventArgs> {
		final GMGameGestureDetector detector;

		SecondaryDragListener(GMGameGestureDetector detector) {
			this.detector = detector;
		}

		@Override
		public void onEvent(Object sender, EventArgs eventArgs) {
			handleSecondaryDrag(sender,
					(DragGestureDetector.DragEventArgs) eventArgs);
		}

		public void handleSecondaryDrag(Object sender,
				DragGestureDetector.DragEventArgs args) {
			detector.dispatchMove(args.getPositionX(),
					args.getPositionY(),
					IGMGameView.MoveStates.values()[args.getState()]);
		}

	}

	/**
	 * Shared by pan and move events; x and y are the first pointer's position, or for Began the
	 * point where the drag detector started watching.
	 */
	public static final class MoveEventArgs extends CoordinateEventArgs
	{
		 private final IGMGameView.MoveStates state;
		 final GMGameGestureDetector detector;

		 public MoveEventArgs(GMGameGestureDetector detector, IGMGameView.MoveStates state, float x, float y)
		 {
		        super(x, y);
		        this.detector = detector;
		        this.state = state;
		 }

		 public IGMGameView.MoveStates getState()
		 {
		        return state;
		 }
	}

	/**
	 * Carries the rotation angle in degrees and the pointers' midpoint, both zero for Began.
	 */
	public static final class RotateEventArgs extends CoordinateEventArgs
	{
		 private final float angle;
		 private final IGMGameView.MoveStates state;
		 final GMGameGestureDetector detector;

		 public RotateEventArgs(GMGameGestureDetector detector, IGMGameView.MoveStates state, float angle, float x, float y)
		 {
		        super(x, y);
		        this.detector = detector;
		        this.state = state;
		        this.angle = angle;
		 }

		 public float getAngle()
		 {
		        return angle;
		 }

		 public IGMGameView.MoveStates getState()
		 {
		        return state;
		 }
	}

	/**
	 * The scale is the factor passed on by the platform detector, with its focus point as x and y.
	 */
	public static final class ScaleEventArgs extends CoordinateEventArgs
	{
		 private final IGMGameView.MoveStates state;
		 private final float scale;
		 final GMGameGestureDetector detector;

		 public ScaleEventArgs(GMGameGestureDetector detector, IGMGameView.MoveStates state, float scale, float x, float y)
		 {
		        super(x, y);
		        this.detector = detector;
		        this.state = state;
		        this.scale = scale;
		 }

		 public float getScale()
		 {
		        return scale;
		 }

		 public IGMGameView.MoveStates getState()
		 {
		        return state;
		 }
	}
}
