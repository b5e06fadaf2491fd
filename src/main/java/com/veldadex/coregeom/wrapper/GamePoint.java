/*
 * Point figure wrapper that keeps its own handle alongside the converted one in GameFigure and
 * reads position, radius, border width and colors through it. Coordinate and color results are
 * null for a 0 handle and otherwise do not own what they wrap.
 */
package com.veldadex.coregeom.wrapper;

public class GamePoint extends GameFigure {
  private transient long nativePtr4;

  protected GamePoint(long cPtr, boolean cMemoryOwn) {
    super(coregeomJNI.GamePoint_SWIGUpcast(cPtr), cMemoryOwn);
    nativePtr4 = cPtr;
  }

  /**
   * Deletes through delete_GamePoint and clears the shared owned flag first, so the following
   * super.dispose only zeroes the figure handle.
   */
  @Override
  public synchronized void dispose() {
    if (nativePtr4 != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GamePoint(nativePtr4);
      }
      nativePtr4 = 0;
    }
    super.dispose();
  }

  public GMColor getBorderColor() {
    long cPtr = coregeomJNI.GamePoint_borderColor_get(nativePtr4, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public double getBorderWidth() {
    return coregeomJNI.GamePoint_borderWidth_get(nativePtr4, this);
  }

  public GMColor getColor() {
    long cPtr = coregeomJNI.GamePoint_color_get(nativePtr4, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public GameCoordinate getCoord() {
    long cPtr = coregeomJNI.GamePoint_coord_get(nativePtr4, this);
    return (cPtr == 0) ? null : new GameCoordinate(cPtr, false);
  }

  public double getRadius() {
    return coregeomJNI.GamePoint_radius_get(nativePtr4, this);
  }

  @Override
  protected void finalize() {
    dispose();
  }

}
