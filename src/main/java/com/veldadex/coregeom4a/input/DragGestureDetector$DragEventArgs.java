package com.veldadex.coregeom4a.input;

import com.veldadex.coretools.events.EventArgs;

/**
 * State is one of the STATE_ constants; the position comes from the event, or from the watch point
 * on begin.
 */
public final class DragGestureDetector$DragEventArgs extends EventArgs {
	private final int state;
	private final float positionX;
	private final float positionY;

	public DragGestureDetector$DragEventArgs(DragGestureDetector detector, int state, float positionX, float positionY) {
		super();
		this.detector = detector;
		this.positionX = positionX;
		this.positionY = positionY;
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	/**
	 * The raising detector.
	 */
	final DragGestureDetector detector;
}
