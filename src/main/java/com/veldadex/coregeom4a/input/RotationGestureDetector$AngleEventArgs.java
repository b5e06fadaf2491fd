package com.veldadex.coregeom4a.input;

/**
 * Angle in degrees within [-180, 180]; x and y hold the detector's computed center.
 */
public final class RotationGestureDetector$AngleEventArgs extends CoordinateEventArgs
{
	 private final float angle;
	 final RotationGestureDetector detector;
	 
	 public float getAngle()
	 {
	        return angle;
	 }

	 public RotationGestureDetector$AngleEventArgs(RotationGestureDetector detector, float angle, float x, float y)
	 {
	        super(x, y);
	        this.detector = detector;
	        this.angle = angle;
	 }
}
