package com.veldadex.coregeom4a;

import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.DimensionUtils;

/**
 * Keeps the unconverted x and y; every read converts them through DimensionUtils.dpToPx.
 */
final class ViewCoordinate {
	private final double x;
	private final double y;

	public ViewCoordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return CoreStrings.format("[%f,%f]", getPixelX(), getPixelY());
	}

	public float getPixelX() {
		return DimensionUtils.dpToPx(x);
	}

	public float getPixelY() {
		return DimensionUtils.dpToPx(y);
	}
	
}
