package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;

/**
 * Forwards rotation change events as MoveStateChanged. The cast assumes only AngleEventArgs are
 * raised on that event.
 */
class GMGameGestureDetector$2 implements EventHandler {
	final GMGameGestureDetector detector;
		
	GMGameGestureDetector$2(GMGameGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public void onEvent(Object sender, EventArgs eventArgs) {
		handleRotateChanged(sender,
				(RotationGestureDetector$AngleEventArgs) eventArgs);
	}

	public void handleRotateChanged(Object sender,
			RotationGestureDetector$AngleEventArgs args) {
		float angle = args.getAngle();
		float x = args.getX();
		float y = args.getY();
		detector.dispatchRotate(angle, x, y,
				IGMGameView$MoveStates.MoveStateChanged);
	}

}
