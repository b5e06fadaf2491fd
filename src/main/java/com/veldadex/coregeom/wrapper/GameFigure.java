/*
 * Base wrapper for figures: it holds the converted handle and an owned flag that subclasses share,
 * and dispose calls delete_GameFigure only while that flag is still set.
 */
package com.veldadex.coregeom.wrapper;

public class GameFigure {
  protected transient boolean owned;
  private transient long nativePtr;

  protected GameFigure(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  public synchronized void dispose() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GameFigure(nativePtr);
      }
      nativePtr = 0;
    }
  }

}
