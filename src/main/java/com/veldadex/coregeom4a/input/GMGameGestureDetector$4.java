package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;

class GMGameGestureDetector$4 implements EventHandler {
	final GMGameGestureDetector detector;

	GMGameGestureDetector$4(GMGameGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public void onEvent(Object sender, EventArgs eventArgs) {
		handlePrimaryDrag(sender,
				(DragGestureDetector$DragEventArgs) eventArgs);
	}

	public void handlePrimaryDrag(Object sender,
			DragGestureDetector$DragEventArgs args) {
		// Maps STATE_ 0, 1, 2 to MoveStates by ordinal, so the enum's declaration order must
		// match. A state outside the array throws ArrayIndexOutOfBoundsException.
		detector.dispatchPan(args.getPositionX(),
				args.getPositionY(),
				IGMGameView$MoveStates.values()[args.getState()]);
	}

}
