package com.veldadex.coregeom4a.input;

/**
 * None after a drag stops, Watch while waiting for the threshold, Drag once it is passed.
 */
enum DragInputFilter$FilterState {
	None, Watch, Drag
}
