package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;

/**
 * Decides when a touch becomes a drag. The state field starts null, so it is neither watching nor
 * dragging until the first pointer-down or pointer-up.
 */
final class DragInputFilter {
	private static final boolean DEBUG = false;
	private static final String tag = "DragInputFilter";
	private FilterState state;
	private final int pointerIndex;
	private float anchorX;
	private float anchorY;
	private float lastX;
	private float lastY;
	private float watchX;
	private float watchY;

	public DragInputFilter(int pointerIndex) {
		this.pointerIndex = pointerIndex;
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public boolean filterEvent(int action, int index, MotionEvent event) {
		boolean result;
		switch(action)
		{
			default:
				result = true;
				break;

			case 5: // ACTION_POINTER_DOWN
				result = handlePointerDown(index, event);
				break;

			case 6: // ACTION_POINTER_UP
				result = handlePointerUp(index, event);
				break;

			case 2: // ACTION_MOVE
				result = handleMove(index, event);
				break;
		}
		return result;
	}

	/**
	 * Only the filter for index 1 applies the threshold; every other filter passes all moves.
	 * Example: anchor (10,10), watch (100,100), move to (105,112): dy 12 > 10 starts the drag.
	 */
	private boolean handleMove(int index, MotionEvent event) {
		boolean result = true;
		if(pointerIndex == 1 && !isDragging())
		{
			// A move without a preceding down is rejected.
			if(!isWatching())
			{
				result = false;
				
			} else
			{
						updateLast(event);
						if(Math.abs(event.getX() - watchX) > anchorX ||
								Math.abs(event.getY() - watchY) > anchorY)
							startDrag();
						result = isDragging();
			}
		}
		return result;
	}

	/**
	 * Another index ends a running drag and reports true. Its own index restarts the watch at the
	 * event's first-pointer coordinates and reports false.
	 */
	private boolean handlePointerDown(int index, MotionEvent event) {
		boolean result = false;
		
		if(index != pointerIndex)
		{
			if(isDragging())
			{
				stopDrag();
				result = true;
			}
		} else
		{
			startWatch(event);
		}
		return result;
	}
	
	/**
	 * Mirrors handlePointerDown: a lift of this index restarts the watch rather than stopping it.
	 */
	private boolean handlePointerUp(int index, MotionEvent event) {
		boolean result = false;
		
		if(index != pointerIndex)
		{
			if(isDragging())
			{
				stopDrag();
				result = true;
			}
		} else
		{
			startWatch(event);
		}
		return result;
	}

	private boolean isDragging() {
        return state == FilterState.Drag;
	}

	private boolean isWatching() {
		return state == FilterState.Watch;
	}

	private void updateLast(MotionEvent event) {
		// Both axes must change by more than 1 before the stored position updates.
		if(Math.abs(lastX - event.getX()) > 1.0 && Math.abs(lastY - event.getY()) > 1.0) {
			lastX = event.getX();
			lastY = event.getY();
		}
	}

	private void startDrag() {
		state = FilterState.Drag;
	}

	private void stopDrag() {
		state = FilterState.None;
	}

	private void startWatch(MotionEvent event) {
		state = FilterState.Watch;
		watchX = event.getX();
		watchY = event.getY();
	}

	public float getWatchX() {
		return watchX;
	}

	public float getWatchY() {
		return watchY;
	}

	/**
	 * None after a drag stops, Watch while waiting for the threshold, Drag once it is passed.
	 */
	enum FilterState {
		None, Watch, Drag
	}
}
