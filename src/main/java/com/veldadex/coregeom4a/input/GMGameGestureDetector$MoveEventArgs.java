package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;

/**
 * State and position for pan and move events; detector is the instance that raised them.
 */
public final class GMGameGestureDetector$MoveEventArgs extends CoordinateEventArgs
{
	 private final IGMGameView$MoveStates state;
	 final GMGameGestureDetector detector;

	 public GMGameGestureDetector$MoveEventArgs(GMGameGestureDetector detector, IGMGameView$MoveStates state, float x, float y)
	 {
	        super(x, y);
	        this.detector = detector;
	        this.state = state;
	 }

	 public IGMGameView$MoveStates getState()
	 {
	        return state;
	 }
}
