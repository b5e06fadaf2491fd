/*
 * Wraps a color held behind a long handle: each getter passes that handle and this object to
 * coregeomJNI and returns its answer unchanged, while dispose releases the handle and deletes the
 * color only when this wrapper owns it.
 */
package com.veldadex.coregeom.wrapper;

public class GMColor {
  protected transient boolean owned;
  private transient long nativePtr;

  protected GMColor(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Clears owned before the delete call so a repeat call, such as the one from finalize, deletes
   * nothing; zeroing the handle afterwards also covers wrappers that never owned it.
   */
  public synchronized void dispose() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GMColor(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public short getAlpha() {
    return coregeomJNI.GMColor_getAlpha(nativePtr, this);
  }

  public short getBlue() {
    return coregeomJNI.GMColor_getBlue(nativePtr, this);
  }

  public short getGreen() {
    return coregeomJNI.GMColor_getGreen(nativePtr, this);
  }

  public short getRed() {
    return coregeomJNI.GMColor_getRed(nativePtr, this);
  }

  public boolean isValid() {
    return coregeomJNI.GMColor_isValid(nativePtr, this);
  }

  @Override
  protected void finalize() {
    dispose();
  }

  @Override
  public String toString() {
    return coregeomJNI.GMColor_toString(nativePtr, this);
  }

}
