/*
 * Line figure wrapper that keeps its own handle next to the converted one in GameFigure, with
 * getters for both end points, widths, colors and dash text read through that handle.
 */
package com.veldadex.coregeom.wrapper;

public class GameLine extends GameFigure {
  /**
   * Handle to the line itself; every getter here reads through it rather than the superclass
   * handle.
   */
  private transient long nativePtr3;

  protected GameLine(long cPtr, boolean cMemoryOwn) {
    super(coregeomJNI.GameLine_SWIGUpcast(cPtr), cMemoryOwn);
    nativePtr3 = cPtr;
  }

  /**
   * Clears owned before super.dispose runs, so only delete_GameLine frees the object and the
   * superclass just zeroes its handle.
   */
  @Override
  public synchronized void dispose() {
    if (nativePtr3 != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GameLine(nativePtr3);
      }
      nativePtr3 = 0;
    }
    super.dispose();
  }

  public GMColor getBackColor() {
    long cPtr = coregeomJNI.GameLine_backColor_get(nativePtr3, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public double getBackWidth() {
    return coregeomJNI.GameLine_backWidth_get(nativePtr3, this);
  }

  public GMColor getColor() {
    long cPtr = coregeomJNI.GameLine_color_get(nativePtr3, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public String getDash() {
    return coregeomJNI.GameLine_dash_get(nativePtr3, this);
  }

  /**
   * Returns null for a 0 handle; the coordinate wrapper never owns its handle, so disposing it
   * deletes nothing.
   */
  public GameCoordinate getEndCoord() {
    long cPtr = coregeomJNI.GameLine_endCoord_get(nativePtr3, this);
    return (cPtr == 0) ? null : new GameCoordinate(cPtr, false);
  }

  @Override
  protected void finalize() {
    dispose();
  }

  public GameCoordinate getStartCoord() {
    long cPtr = coregeomJNI.GameLine_startCoord_get(nativePtr3, this);
    return (cPtr == 0) ? null : new GameCoordinate(cPtr, false);
  }

  public double getWidth() {
    return coregeomJNI.GameLine_width_get(nativePtr3, this);
  }

}
