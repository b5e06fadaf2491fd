package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;

import com.veldadex.coretools.events.Event;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventSource;

/**
 * Turns touch events for one pointer id into drag begin, changed and end events, numbered to match
 * STATE_BEGAN, STATE_CHANGED and STATE_ENDED.
 */
final class DragGestureDetector {
	public static final int STATE_BEGAN = 0;
	public static final int STATE_CHANGED = 1;
	public static final int STATE_ENDED = 2;
	private static final boolean DEBUG = false;

	private final DragInputFilter inputFilter;
	private final int pointerId;
	private final Event dragEvent = new Event();
	private boolean dragging;
	private boolean thresholdCrossed;
	private String tag = "DragGestureDetector";

	public DragGestureDetector(int pointerId)
	{
		tag = (new StringBuilder()).append(tag).append(pointerId).toString();
		inputFilter = new DragInputFilter(pointerId);
		this.pointerId = pointerId;
	}

	public EventSource getDragEvent()
	{
		return dragEvent;
	}

	/**
	 * The values become the filter's per-axis distance a pointer must travel before a drag starts.
	 */
	public void setPosition(float x, float y)
	{
		inputFilter.setAnchor(x, y);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		int pointerIndex = event.getPointerCount();
		switch (event.getActionMasked()) {
			case 2: // ACTION_MOVE
				// While dragging, a latched threshold or a different pointer index ends the drag;
				// only a matching index reports movement.
				if(dragging)
				{
					if(checkThreshold(pointerIndex))
					{
						dispatchDragEnd(event);
						thresholdCrossed = true;
					} else
					if(pointerIndex == pointerId)
						dispatchDragMove(event);
					else
					{
						dispatchDragEnd(event);
						thresholdCrossed = true;
					}
				} else
				if(!checkThreshold(pointerIndex) && inputFilter.filterEvent(
						2, pointerIndex, event)) {

					float filterX = inputFilter.getWatchX();
					float filterY = inputFilter.getWatchY();
					// The drag begins at the filter's watch point, where the pointer went down,
					// not at this event's position.
					if(pointerIndex == pointerId)
						dispatchDragBegin(filterX, filterY);
				}
				break;

			case 0: // ACTION_DOWN
			case 5: // ACTION_POINTER_DOWN
				// ACTION_DOWN is handed to the filter as pointer-down (5), so both start a watch
				// the same way.
				if(!checkThreshold(pointerIndex) && inputFilter.filterEvent(
						5, pointerIndex, event))
				{
					if(dragging && pointerIndex != pointerId)
					{
						dispatchDragEnd(event);
						result = true;
					}
				}
				break;

			case 1: // ACTION_UP
			case 6: // ACTION_POINTER_UP
				// The index is decremented before use. At 0 the latch is cleared and the event
				// still reaches the filter; otherwise a latched threshold drops it.
				if(--pointerIndex == 0)
				{
					resetThreshold();
				} else
				if(checkThreshold(pointerIndex))
					break;
				if(inputFilter.filterEvent(6,
						pointerIndex, event))
				{
					if(dragging && pointerIndex != pointerId)
					{
						dispatchDragEnd(event);
						result = true;
					}
				}
				break;
		}
		return result;
	}

	/**
	 * Latches: once a pointer index above this detector's id is seen, it returns true until
	 * resetThreshold runs on an up event.
	 */
	private boolean checkThreshold(int pointer)
	{
		if(!thresholdCrossed)
		{
			if(pointer > pointerId)
				thresholdCrossed = true;
			
			return thresholdCrossed;
		} else
		{
			return true;
		}
	}

	/**
	 * Clears dragging before raising, so a handler sees the detector already idle.
	 */
	private void dispatchDragEnd(MotionEvent event)
	{
		dragging = false;
		dragEvent.raise(this, new DragEventArgs(this, 2, event.getX(), event.getY()));
	}

	private void resetThreshold()
	{
		thresholdCrossed = false;
	}

	private void dispatchDragMove(MotionEvent event)
	{
		dragEvent.raise(this, new DragEventArgs(this, 1, event.getX(), event.getY()));
	}

	private void dispatchDragBegin(float x, float y)
	{
		dragging = true;
		dragEvent.raise(this, new DragEventArgs(this, 0, x, y));
	}

	/**
	 * State is one of the STATE_ constants; the position comes from the event, or from the watch point
	 * on begin.
	 */
	public static final class DragEventArgs extends EventArgs {
		private final int state;
		private final float positionX;
		private final float positionY;

		public DragEventArgs(DragGestureDetector detector, int state, float positionX, float positionY) {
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
}
