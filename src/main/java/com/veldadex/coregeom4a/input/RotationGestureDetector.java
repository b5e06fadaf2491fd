/*
 * Reports how far two fingers have turned since the second one landed. ACTION_DOWN records the
 * first pointer id; the next pointer down records the second, stores both start positions and
 * raises the begin event. Each move while both ids are set recomputes the angle and midpoint and
 * raises the change event. Lifting either tracked pointer, ACTION_UP or ACTION_CANCEL raises the
 * end event once and resets.
 */
package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.MotionEventUtils;
import com.veldadex.coretools.events.Event;
import com.veldadex.coretools.events.EventSource;

final class RotationGestureDetector {
	private final Event beginEvent = new Event();
	private final Event changeEvent = new Event();
	private final Event endEvent = new Event();

	public EventSource getBeginEvent() {
		return beginEvent;
	}

	public EventSource getChangeEvent() {
		return changeEvent;
	}

	public EventSource getEndEvent() {
		return endEvent;
	}

	/**
	 * Marks an unset pointer id; the asserts check that ids read from events never equal it.
	 */
	private static final int NO_POINTER = -1;
	private int firstPointerId = NO_POINTER;
	private int secondPointerId = NO_POINTER;
	private float firstStartX;
	private float firstStartY;
	private float secondStartX;
	private float secondStartY;
	/**
	 * True from begin to end, so endGesture raises the end event at most once per gesture.
	 */
	private boolean active = false;
	private float angle = 0.0F;
	private float centerX = 0.0F;
	private float centerY = 0.0F;
	
	public RotationGestureDetector() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				firstPointerId = event.getPointerId(event.getActionIndex());
				Assert.isTrue(firstPointerId != NO_POINTER);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// A third finger finds secondPointerId already set and is ignored; angle and
				// center are still 0 here from their initial values or the last reset, so begin
				// reports zeros.
				if (firstPointerId != NO_POINTER && secondPointerId == NO_POINTER) {
					secondPointerId = event.getPointerId(event.getActionIndex());
					Assert.isTrue(secondPointerId != NO_POINTER);
					// Both start positions come from this one event, so the baseline is the layout
					// at the moment the second finger lands.
					firstStartX = MotionEventUtils.getX(event, firstPointerId);
					firstStartY = MotionEventUtils.getY(event, firstPointerId);
					secondStartX = MotionEventUtils.getX(event, secondPointerId);
					secondStartY = MotionEventUtils.getY(event, secondPointerId);
					Assert.isTrue(!active);
					active = true;
					beginEvent.raise(this,
							new AngleEventArgs(this, angle, centerX,
									centerY));
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (firstPointerId != NO_POINTER && secondPointerId != NO_POINTER) {
					float firstCurrentX = MotionEventUtils.getX(event, firstPointerId);
					float firstCurrentY = MotionEventUtils.getY(event, firstPointerId);
					float secondCurrentX = MotionEventUtils.getX(event, secondPointerId);
					float secondCurrentY = MotionEventUtils.getY(event, secondPointerId);
					angle = computeAngle(secondCurrentX,
							secondCurrentY, firstCurrentX,
							firstCurrentY, secondStartX, secondStartY,
							firstStartX, firstStartY);
					// The center is the midpoint of the two pointers' current positions.
					centerX = (secondCurrentX + firstCurrentX) / 2.0F;
					centerY = (secondCurrentY + firstCurrentY) / 2.0F;
					changeEvent.raise(
							this,
							new AngleEventArgs(this, angle, centerX,
									centerY));
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Lifting an untracked third finger leaves the gesture running.
				int pointerId = event.getPointerId(event.getActionIndex());
				if (pointerId == firstPointerId || pointerId == secondPointerId)
				{
					endGesture();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A lift of the last finger or a cancel ends the gesture whatever the ids are.
				endGesture();
				break;
		}
		return true;
	}

	/**
	 * Takes the direction from first to second pointer at the start and now, and returns start
	 * minus current in degrees, folded into -180..180. Example: start at 170° and now at -170°
	 * gives 340, which becomes -20; a line turning from +x to +y, clockwise on a y-down screen,
	 * gives -90.
	 */
	private float computeAngle(float secondCurrentX, float secondCurrentY,
			float firstCurrentX, float firstCurrentY, float secondStartX,
			float secondStartY, float firstStartX, float firstStartY) {
		float startAngle = (float) Math.atan2(secondStartY - firstStartY, secondStartX - firstStartX);
		float currentAngle = (float) Math.atan2(secondCurrentY - firstCurrentY, secondCurrentX - firstCurrentX);
		float result;
		result = (float) Math.toDegrees(startAngle - currentAngle) % 360F;
		if (result < -180F)
			result += 360F;
		if (result > 180F)
			result -= 360F;
		return result;
	}

	/**
	 * Ids are cleared and the end event carries the last angle and center before they are reset to
	 * 0.
	 */
	private void endGesture() {
		if (active) {
			firstPointerId = NO_POINTER;
			secondPointerId = NO_POINTER;
			endEvent.raise(
					this,
					new AngleEventArgs(this, angle, centerX, centerY));
			angle = 0.0F;
			centerX = 0.0F;
			centerY = 0.0F;
			active = false;
		}
	}

	/**
	 * x and y hold the midpoint of the two pointers, and angle the value from computeAngle.
	 */
	public static final class AngleEventArgs extends CoordinateEventArgs
	{
		 private final float angle;
		 final RotationGestureDetector detector;

		 public float getAngle()
		 {
		        return angle;
		 }

		 public AngleEventArgs(RotationGestureDetector detector, float angle, float x, float y)
		 {
		        super(x, y);
		        this.detector = detector;
		        this.angle = angle;
		 }
	}
}
