/*
 * Read-only view of a text label behind a handle, covering text, font name, size and color, and
 * position. It does not extend GameFigure; its coordinate and color getters return null for a 0
 * handle and otherwise return wrappers that do not own the value.
 */
package com.veldadex.coregeom.wrapper;

public class GameLabel {
  protected transient boolean owned;
  private transient long nativePtr;

  protected GameLabel(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Labels from popGameLabelObject are owned, so this is where such a label is deleted; later
   * calls see a 0 handle and return.
   */
  public synchronized void dispose() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GameLabel(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public GameCoordinate getCoord() {
    long cPtr = coregeomJNI.GameLabel_coord_get(nativePtr, this);
    return (cPtr == 0) ? null : new GameCoordinate(cPtr, false);
  }

  public GMColor getFontColor() {
    long cPtr = coregeomJNI.GameLabel_fontColor_get(nativePtr, this);
    return (cPtr == 0) ? null : new GMColor(cPtr, false);
  }

  public String getFontName() {
    return coregeomJNI.GameLabel_fontName_get(nativePtr, this);
  }

  public double getFontSize() {
    return coregeomJNI.GameLabel_fontSize_get(nativePtr, this);
  }

  public String getText() {
    return coregeomJNI.GameLabel_text_get(nativePtr, this);
  }

  @Override
  protected void finalize() {
    dispose();
  }

}
