/*
 * Holds an x/y pair behind a handle: the public constructor creates a new coordinate and owns it,
 * while getters on figures and labels wrap existing coordinates without owning them.
 */
package com.veldadex.coregeom.wrapper;

public class GameCoordinate {
  protected transient boolean owned;
  private transient long nativePtr;

  public GameCoordinate() {
    this(coregeomJNI.new_GameCoordinate__SWIG_0(), true);
  }

  protected GameCoordinate(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Gives 0 for null, so callers that pass a null coordinate send handle 0 instead of throwing.
   */
  protected static long getCPtr(GameCoordinate obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  /**
   * Deletes only when this wrapper made the coordinate itself; wrappers from getters just drop the
   * handle.
   */
  public synchronized void dispose() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GameCoordinate(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public double getX() {
    return coregeomJNI.GameCoordinate_x_get(nativePtr, this);
  }

  public double getY() {
    return coregeomJNI.GameCoordinate_y_get(nativePtr, this);
  }

  public void setX(double x) {
    coregeomJNI.GameCoordinate_x_set(nativePtr, this, x);
  }

  public void setY(double y) {
    coregeomJNI.GameCoordinate_y_set(nativePtr, this, y);
  }

  @Override
  protected void finalize() {
    dispose();
  }

}
