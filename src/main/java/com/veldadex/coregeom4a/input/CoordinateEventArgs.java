package com.veldadex.coregeom4a.input;

import com.veldadex.coretools.events.EventArgs;

/**
 * A position in view pixels. Raised as is for a tap, and the base of the pan, move, scale and
 * rotate event args.
 */
public class CoordinateEventArgs extends EventArgs {
	private final float x;
	private final float y;

	public CoordinateEventArgs(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
