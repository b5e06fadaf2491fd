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
	private final int dragPointerCount;
	private float thresholdX;
	private float thresholdY;
	private float lastX;
	private float lastY;
	private float watchX;
	private float watchY;

	public DragInputFilter(int dragPointerCount) {
		this.dragPointerCount = dragPointerCount;
	}

	public void setThreshold(float thresholdX, float thresholdY) {
		this.thresholdX = thresholdX;
		this.thresholdY = thresholdY;
	}

	public boolean filterEvent(int action, int pointerCount, MotionEvent event) {
		boolean result;
		switch(action)
		{
			default:
				result = true;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				result = handlePointerDown(pointerCount, event);
				break;

			case MotionEvent.ACTION_POINTER_UP:
				result = handlePointerUp(pointerCount, event);
				break;

			case MotionEvent.ACTION_MOVE:
				result = handleMove(pointerCount, event);
				break;
		}
		return result;
	}

	/**
	 * Only the filter for one pointer applies the threshold; every other filter passes all moves.
	 * Example: threshold (10,10), watch (100,100), move to (105,112): dy 12 > 10 starts the drag.
	 */
	private boolean handleMove(int pointerCount, MotionEvent event) {
		boolean result = true;
		if(dragPointerCount == 1 && !isDragging())
		{
			// A move without a preceding down is rejected.
			if(!isWatching())
			{
				result = false;
				
			} else
			{
						updateLast(event);
						if(Math.abs(event.getX() - watchX) > thresholdX ||
								Math.abs(event.getY() - watchY) > thresholdY)
							startDrag();
						result = isDragging();
			}
		}
		return result;
	}

	/**
	 * Another pointer count ends a running drag and reports true. Its own count restarts the watch at
	 * the event's first-pointer coordinates and reports false.
	 */
	private boolean handlePointerDown(int pointerCount, MotionEvent event) {
		boolean result = false;
		
		if(pointerCount != dragPointerCount)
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
	 * Mirrors handlePointerDown: a lift to this count restarts the watch rather than stopping it.
	 */
	private boolean handlePointerUp(int pointerCount, MotionEvent event) {
		boolean result = false;
		
		if(pointerCount != dragPointerCount)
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
