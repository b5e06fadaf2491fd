/*
 * Exposes an arc's drawing fields through its own handle, kept beside the converted handle that
 * GameFigure stores; the constructor produces that converted handle with GameArc_SWIGUpcast. Color
 * and coordinate getters return null for a 0 handle and otherwise return wrappers that do not own
 * what they point to.
 */
package com.veldadex.coregeom.wrapper;

public class GameArc extends GameFigure {
  /**
   * Handle to the arc itself, used by every getter here; the superclass keeps only the converted
   * one.
   */
  private transient long nativePtr2;

  protected GameArc(long cPtr, boolean cMemoryOwn) {
    super(coregeomJNI.GameArc_SWIGUpcast(cPtr), cMemoryOwn);
    nativePtr2 = cPtr;
  }

  /**
   * Deletes the arc first and clears the owned flag it shares with GameFigure, so the
   * super.dispose call that follows only zeroes the figure handle and deletes nothing a second
   * time.
   */
  @Override
  public synchronized void dispose() {
    if (nativePtr2 != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GameArc(nativePtr2);
      }
      nativePtr2 = 0;
    }
    super.dispose();
  }

  /**
   * The color wrapper is built with owned false, so disposing it deletes nothing.
   */
  public GMColor getBackColor() {
    long cPtr = coregeomJNI.GameArc_backColor_get(nativePtr2, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public double getBackWidth() {
    return coregeomJNI.GameArc_backWidth_get(nativePtr2, this);
  }

  public GameCoordinate getCenterCoord() {
    long cPtr = coregeomJNI.GameArc_centerCoord_get(nativePtr2, this);
    return (cPtr == 0) ? null : new GameCoordinate(cPtr, false);
  }

  public boolean isCircle() {
    return coregeomJNI.GameArc_circle_get(nativePtr2, this);
  }

  public boolean isClockwise() {
    return coregeomJNI.GameArc_clockwise_get(nativePtr2, this);
  }

  @Override
  protected void finalize() {
    dispose();
  }

  public GMColor getColor() {
    long cPtr = coregeomJNI.GameArc_color_get(nativePtr2, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public String getDash() {
    return coregeomJNI.GameArc_dash_get(nativePtr2, this);
  }

  public double getEndAngle() {
    return coregeomJNI.GameArc_endAngle_get(nativePtr2, this);
  }

  public double getRadius() {
    return coregeomJNI.GameArc_radius_get(nativePtr2, this);
  }

  public double getStartAngle() {
    return coregeomJNI.GameArc_startAngle_get(nativePtr2, this);
  }

  public double getWidth() {
    return coregeomJNI.GameArc_width_get(nativePtr2, this);
  }

}
