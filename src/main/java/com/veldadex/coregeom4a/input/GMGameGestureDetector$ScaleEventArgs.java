package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;

/**
 * The scale is ScaleGestureDetector's factor relative to the previous scale event, not a
 * cumulative zoom.
 */
public final class GMGameGestureDetector$ScaleEventArgs extends CoordinateEventArgs
{
	 private final IGMGameView$MoveStates state;
	 private final float scale;
	 final GMGameGestureDetector detector;

	 public GMGameGestureDetector$ScaleEventArgs(GMGameGestureDetector detector, IGMGameView$MoveStates state, float scale, float x, float y)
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

	 public IGMGameView$MoveStates getState()
	 {
	        return state;
	 }
}
