package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;

/**
 * Forwards the rotation end event as MoveStateEnded. The cast assumes only AngleEventArgs are
 * raised on that event.
 */
class GMGameGestureDetector$3 implements EventHandler {
	final GMGameGestureDetector detector;
		
	GMGameGestureDetector$3(GMGameGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public void onEvent(Object sender, EventArgs eventArgs) {
		handleRotateEnded(sender,
				(RotationGestureDetector$AngleEventArgs) eventArgs);
	}

	public void handleRotateEnded(Object sender,
			RotationGestureDetector$AngleEventArgs args) {
		float angle = args.getAngle();
		float x = args.getX();
		float y = args.getY();
		detector.dispatchRotate(angle, x, y,
				IGMGameView$MoveStates.MoveStateEnded);
	}

}
