package com.veldadex.coregeom4a.input;

import android.view.MotionEvent;

import com.veldadex.coretools.events.Event;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventSource;

/**
 * Turns touch events with a given number of pointers into drag begin, changed and end events, in the
 * states STATE_BEGAN, STATE_CHANGED and STATE_ENDED.
 */
final class DragGestureDetector {
	public static final int STATE_BEGAN = 0;
	public static final int STATE_CHANGED = 1;
	public static final int STATE_ENDED = 2;
	private static final boolean DEBUG = false;

	private final DragInputFilter inputFilter;
	private final int dragPointerCount;
	private final Event dragEvent = new Event();
	private boolean dragging;
	private boolean thresholdCrossed;
	private String tag = "DragGestureDetector";

	public DragGestureDetector(int dragPointerCount)
	{
		tag = (new StringBuilder()).append(tag).append(dragPointerCount).toString();
		inputFilter = new DragInputFilter(dragPointerCount);
		this.dragPointerCount = dragPointerCount;
	}

	public EventSource getDragEvent()
	{
		return dragEvent;
	}

	/**
	 * The values become the filter's per-axis distance a pointer must travel before a drag starts.
	 */
	public void setThreshold(float x, float y)
	{
		inputFilter.setThreshold(x, y);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		int pointerCount = event.getPointerCount();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// While dragging, a latched threshold or a different pointer count ends the drag;
				// only a matching count reports movement.
				if(dragging)
				{
					if(checkThreshold(pointerCount))
					{
						dispatchDragEnd(event);
						thresholdCrossed = true;
					} else
					if(pointerCount == dragPointerCount)
						dispatchDragMove(event);
					else
					{
						dispatchDragEnd(event);
						thresholdCrossed = true;
					}
				} else
				if(!checkThreshold(pointerCount) && inputFilter.filterEvent(
						MotionEvent.ACTION_MOVE, pointerCount, event)) {

					float filterX = inputFilter.getWatchX();
					float filterY = inputFilter.getWatchY();
					// The drag begins at the filter's watch point, where the pointer went down,
					// not at this event's position.
					if(pointerCount == dragPointerCount)
						dispatchDragBegin(filterX, filterY);
				}
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// ACTION_DOWN is handed to the filter as ACTION_POINTER_DOWN, so both start a watch
				// the same way.
				if(!checkThreshold(pointerCount) && inputFilter.filterEvent(
						MotionEvent.ACTION_POINTER_DOWN, pointerCount, event))
				{
					if(dragging && pointerCount != dragPointerCount)
					{
						dispatchDragEnd(event);
						result = true;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// The count is decremented before use. At 0 the latch is cleared and the event
				// still reaches the filter; otherwise a latched threshold drops it.
				if(--pointerCount == 0)
				{
					resetThreshold();
				} else
				if(checkThreshold(pointerCount))
					break;
				if(inputFilter.filterEvent(MotionEvent.ACTION_POINTER_UP,
						pointerCount, event))
				{
					if(dragging && pointerCount != dragPointerCount)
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
	 * Latches: once a pointer count above this detector's count is seen, it returns true until
	 * resetThreshold runs on an up event.
	 */
	private boolean checkThreshold(int pointerCount)
	{
		if(!thresholdCrossed)
		{
			if(pointerCount > dragPointerCount)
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
		dragEvent.raise(this, new DragEventArgs(this, STATE_ENDED, event.getX(), event.getY()));
	}

	private void resetThreshold()
	{
		thresholdCrossed = false;
	}

	private void dispatchDragMove(MotionEvent event)
	{
		dragEvent.raise(this, new DragEventArgs(this, STATE_CHANGED, event.getX(), event.getY()));
	}

	private void dispatchDragBegin(float x, float y)
	{
		dragging = true;
		dragEvent.raise(this, new DragEventArgs(this, STATE_BEGAN, x, y));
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
