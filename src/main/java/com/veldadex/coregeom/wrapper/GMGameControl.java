/*
 * Drives a geometry task held behind a long handle: create makes the wrapper, decode methods load
 * a task from a string, and input such as tapped, move, dragScale and the field rotate, scale and
 * move calls is forwarded along with the stored handle and this object. Results are read back as
 * booleans, a status, an encoded string, or by popping: popGameObject converts an int through
 * GameObject.fromValue, and each pop...Object method wraps a fresh handle as an owning GameArc,
 * GameLabel, GameLine or GamePoint. Enum arguments cross to coregeomJNI as their value().
 */
package com.veldadex.coregeom.wrapper;

import types.GameContext;
import types.StyleFile;
import types.FieldMode;
import types.TaskStatus;
import types.ToolType;
import types.TaskFormat;
import types.GameObject;

public class GMGameControl {
  protected transient boolean owned;
  private transient long nativePtr;

  protected GMGameControl(long cPtr, boolean cMemoryOwn) {
    owned = cMemoryOwn;
    nativePtr = cPtr;
  }

  /**
   * Returns null when the handle comes back as 0. Otherwise the wrapper is built with owned set to
   * false, so dispose and finalize only zero the handle and never delete the underlying object.
   */
  public static GMGameControl create(GameContext context, double iWidth, double iHeight) {
    long cPtr = coregeomJNI.GMGameControl_create__SWIG_3(context.value(), iWidth, iHeight);
    return (cPtr == 0) ? null : new GMGameControl(cPtr, false);
  }

  public void setViewSize(double width, double height) {
    coregeomJNI.GMGameControl_setViewSize__SWIG_1(nativePtr, this, width, height);
  }

  public void showSolution() {
    coregeomJNI.GMGameControl_showSolution(nativePtr, this);
  }

  /**
   * getCPtr turns a null point into handle 0, so this line throws no NullPointerException; the
   * point object is passed along with its handle.
   */
  public void tapped(GameCoordinate point) {
    coregeomJNI.GMGameControl_tapped(nativePtr, this, GameCoordinate.getCPtr(point), point);
  }

  public void undo() {
    coregeomJNI.GMGameControl_undo(nativePtr, this);
  }

  /**
   * taskFormat.value() is read before the call, so a null format throws here; the boolean from
   * coregeomJNI is returned as is.
   */
  public boolean decodeGeomTask(String pTask, TaskFormat taskFormat) {
    return coregeomJNI.GMGameControl_decodeGeomTask(nativePtr, this, pTask, taskFormat.value());
  }

  public boolean decodeMiniGeomTask(String pTask, TaskFormat taskFormat) {
    return coregeomJNI.GMGameControl_decodeMiniGeomTask__SWIG_1(nativePtr, this, pTask, taskFormat.value());
  }

  public boolean decodeXSectionTask(String pTask) {
    return coregeomJNI.GMGameControl_decodeXSectionTask(nativePtr, this, pTask);
  }

  /**
   * Uses the same owned-then-zero order as the other wrappers; for an instance made by create,
   * owned is false, so nothing is deleted.
   */
  public synchronized void dispose() {
    if (nativePtr != 0) {
      if (owned) {
        owned = false;
        coregeomJNI.delete_GMGameControl(nativePtr);
      }
      nativePtr = 0;
    }
  }

  public void dragScale(GameCoordinate stop, FieldMode fieldMode) {
    coregeomJNI.GMGameControl_dragScale(nativePtr, this, GameCoordinate.getCPtr(stop), stop, fieldMode.value());
  }

  @Override
  protected void finalize() {
    dispose();
  }

  public String encodeTaskWithUndoListCnt(TaskFormat taskFormat) {
    return coregeomJNI.GMGameControl_encodeTaskWithUndoListCnt__SWIG_1(nativePtr, this, taskFormat.value());
  }

  public TaskStatus getTaskStatus() {
    return TaskStatus.fromValue(coregeomJNI.GMGameControl_getTaskStatus(nativePtr, this));
  }

  public ToolType getToolType() {
    return ToolType.fromValue(coregeomJNI.GMGameControl_getToolType(nativePtr, this));
  }

  public boolean isCanRedo() {
    return coregeomJNI.GMGameControl_isCanRedo(nativePtr, this);
  }

  public boolean isCanUndo() {
    return coregeomJNI.GMGameControl_isCanUndo(nativePtr, this);
  }

  public void move(GameCoordinate delta, FieldMode fieldMode) {
    coregeomJNI.GMGameControl_move(nativePtr, this, GameCoordinate.getCPtr(delta), delta, fieldMode.value());
  }

  public void moveField(GameCoordinate delta, FieldMode fieldMode) {
    coregeomJNI.GMGameControl_moveField(nativePtr, this, GameCoordinate.getCPtr(delta), delta, fieldMode.value());
  }

  /**
   * Unlike the color and coordinate getters on the figures, the new wrapper owns its handle, so
   * disposing it or letting finalize run deletes the arc.
   */
  public GameArc popGameArcObject() {
    return new GameArc(coregeomJNI.GMGameControl_popGameArcObject(nativePtr, this), true);
  }

  public GameLabel popGameLabelObject() {
    return new GameLabel(coregeomJNI.GMGameControl_popGameLabelObject(nativePtr, this), true);
  }

  public GameLine popGameLineObject() {
    return new GameLine(coregeomJNI.GMGameControl_popGameLineObject(nativePtr, this), true);
  }

  /**
   * Sends the caller's MessageInfo by its handle (0 when null) together with the object, and
   * returns the boolean that coregeomJNI gives back.
   */
  public boolean popGameMessage(MessageInfo outMessage) {
    return coregeomJNI.GMGameControl_popGameMessage(nativePtr, this, MessageInfo.getCPtr(outMessage), outMessage);
  }

  public GameObject popGameObject() {
    return GameObject.fromValue(coregeomJNI.GMGameControl_popGameObject(nativePtr, this));
  }

  public GamePoint popGamePointObject() {
    return new GamePoint(coregeomJNI.GMGameControl_popGamePointObject(nativePtr, this), true);
  }

  public void redo() {
    coregeomJNI.GMGameControl_redo(nativePtr, this);
  }

  public void redrawGameObjects() {
    coregeomJNI.GMGameControl_redrawGameObjects(nativePtr, this);
  }

  public void restart() {
    coregeomJNI.GMGameControl_restart(nativePtr, this);
  }

  /**
   * The center goes across as its handle (0 when null); angle and fieldMode.value() are passed
   * straight through.
   */
  public void rotateField(double angle, GameCoordinate center, FieldMode fieldMode) {
    coregeomJNI.GMGameControl_rotateField(nativePtr, this, angle, GameCoordinate.getCPtr(center), center, fieldMode.value());
  }

  public void scaleField(double scale, GameCoordinate center, FieldMode fieldMode) {
    coregeomJNI.GMGameControl_scaleField(nativePtr, this, scale, GameCoordinate.getCPtr(center), center, fieldMode.value());
  }

  /**
   * file.value() is evaluated first, so a null StyleFile throws before anything reaches
   * coregeomJNI.
   */
  public boolean setStyleFile(String pName, StyleFile file) {
    return coregeomJNI.GMGameControl_setStyleFile(nativePtr, this, pName, file.value());
  }

  public void setToolType(ToolType type) {
    coregeomJNI.GMGameControl_setToolType(nativePtr, this, type.value());
  }

}
