package com.veldadex.coregeom4a.input;

import com.veldadex.coregeom4a.IGMGameView$MoveStates;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;

class GMGameGestureDetector$5 implements EventHandler {
	final GMGameGestureDetector detector;

	GMGameGestureDetector$5(GMGameGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public void onEvent(Object sender, EventArgs eventArgs) {
		handleSecondaryDrag(sender,
				(DragGestureDetector$DragEventArgs) eventArgs);
	}

	public void handleSecondaryDrag(Object sender,
			DragGestureDetector$DragEventArgs args) {
		// Same ordinal mapping as the primary drag; this one reports move instead of pan.
		detector.dispatchMove(args.getPositionX(),
				args.getPositionY(),
				IGMGameView$MoveStates.values()[args.getState()]);
	}

}
