package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;

/**
 * The angle comes straight from the rotation detector: degrees in [-180, 180], and always 0 on
 * Began.
 */
public final class GMGameGestureDetector$RotateEventArgs extends CoordinateEventArgs
{
	 private final float angle;
	 private final IGMGameView$MoveStates state;
	 final GMGameGestureDetector detector;

	 public GMGameGestureDetector$RotateEventArgs(GMGameGestureDetector detector, IGMGameView$MoveStates state, float angle, float x, float y)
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

	 public IGMGameView$MoveStates getState()
	 {
	        return state;
	 }
}
