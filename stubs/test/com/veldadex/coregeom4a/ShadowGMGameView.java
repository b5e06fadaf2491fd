/*
 * STAND-IN for the native geometry engine (libnativecoregeom), which is not part of this
 * repository. Robolectric hosts the app: robolectric.properties instruments com.veldadex.coregeom4a
 * (so System.loadLibrary is a no-op there) and registers this shadow, which implements each native
 * of GMGameView that Java code calls by delegating to StandInEngine. GMGameView's own code runs
 * unchanged; a native without an implementation here returns 0/null/false.
 */
package com.veldadex.coregeom4a;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowView;

@DoNotInstrument
@Implements(GMGameView.class)
public class ShadowGMGameView extends ShadowView {
    /**
     * The one control of the process, as the native side keeps it. A new application (a new test)
     * stands for a new process, so a control created under an earlier one does not count as created.
     */
    private static StandInEngine engine;
    private static Application owner;

    @Implementation
    protected static void cppGameControl_create(double width, double height) {
        engine = new StandInEngine(width, height);
        owner = RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected static boolean cppGameControl_isCreated() {
        return engine != null && owner == RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected static void cppGameControl_destroy() {
        engine = null;
        owner = null;
    }

    @Implementation
    protected void cppGameControl_setViewSize(double drawingWidth, double drawingHeight) {
        engine.setViewSize(drawingWidth, drawingHeight);
    }

    @Implementation
    protected void cppGameControl_recreateField(int gridType) {
        engine.recreateField(gridType);
    }

    @Implementation
    protected void cppGameControl_showSolution() {
        engine.showSolution();
    }

    @Implementation
    protected void cppGameControl_restart() {
        engine.restart();
    }

    @Implementation
    protected int cppGameControl_popGameObject() {
        return engine.popGameObject();
    }

    @Implementation
    protected GameLine cppGameControl_popGameLineObject() {
        return (GameLine) engine.poppedObject();
    }

    @Implementation
    protected GamePoint cppGameControl_popGamePointObject() {
        return (GamePoint) engine.poppedObject();
    }

    @Implementation
    protected GameArc cppGameControl_popGameArcObject() {
        return (GameArc) engine.poppedObject();
    }

    @Implementation
    protected GameLabel cppGameControl_popGameLabelObject() {
        return (GameLabel) engine.poppedObject();
    }

    @Implementation
    protected boolean cppGameControl_popGameMessage(GameMessage readResult) {
        return engine.popGameMessage(readResult);
    }

    @Implementation
    protected void cppGameControl_moveField(double x, double y, int state) {
        engine.moveField(x, y, state);
    }

    @Implementation
    protected void cppGameControl_move(double x, double y, int state) {
        engine.move(x, y, state);
    }

    @Implementation
    protected void cppGameControl_rotateField(double angle, double x, double y, int state) {
        engine.rotateField(angle, x, y, state);
    }

    @Implementation
    protected void cppGameControl_scaleField(double scale, double x, double y, int state) {
        engine.scaleField(scale, x, y, state);
    }

    @Implementation
    protected void cppGameControl_tapped(double x, double y) {
        engine.tapped(x, y);
    }

    @Implementation
    protected void cppGameControl_redo() {
        engine.redo();
    }

    @Implementation
    protected void cppGameControl_undo() {
        engine.undo();
    }

    @Implementation
    protected boolean cppGameControl_isCanUndo() {
        return engine.isCanUndo();
    }

    @Implementation
    protected boolean cppGameControl_isCanRedo() {
        return engine.isCanRedo();
    }

    @Implementation
    protected void cppGameControl_moveFiguresToInitialPositions() {
        engine.moveFiguresToInitialPositions();
    }

    @Implementation
    protected void cppGameControl_redrawGameObjects() {
        engine.redrawGameObjects();
    }

    @Implementation
    protected int cppGameControl_getSolvedStatus() {
        return engine.getSolvedStatus();
    }

    @Implementation
    protected int cppGameControl_getElementaryMovesCount() {
        return engine.getElementaryMovesCount();
    }

    @Implementation
    protected int cppGameControl_getLineMovesCount() {
        return engine.getLineMovesCount();
    }

    @Implementation
    protected void cppGameControl_startTutorial() {
        engine.startTutorial();
    }

    @Implementation
    protected int cppGameControl_updateHintIfNeeded() {
        return engine.updateHintIfNeeded();
    }

    @Implementation
    protected ViewCoordinate cppGameControl_getHintCoordinate(int hintIdx) {
        return engine.getHintCoordinate(hintIdx);
    }

    @Implementation
    protected int cppGameControl_getHintFigureType() {
        return engine.getHintFigureType();
    }

    @Implementation
    protected boolean cppGameControl_isSolutionEqualToSolution(String sol1, String sol2) {
        return engine.isSolutionEqualToSolution(sol1, sol2);
    }

    @Implementation
    protected GameSolution cppGameControl_detailSolution(String task, String solutionCode) {
        return engine.detailSolution(task, solutionCode);
    }

    @Implementation
    protected boolean cppGameControl_setStyleFile(String contents, int renderStyle) {
        return engine.setStyleFile(contents, renderStyle);
    }

    @Implementation
    protected String cppGameControl_encodeTaskWithUndoListCnt(int undoListCntIn) {
        return engine.encodeTask();
    }

    @Implementation
    protected void cppGameControl_decodeTask(String taskAndUndoListStr, int taskFormat, boolean showUndoList) {
        engine.decodeTask(taskAndUndoListStr, showUndoList);
    }

    @Implementation
    protected String cppGameControl_convertTaskToSolverMode(String taskStr) {
        return engine.convertTaskToSolverMode(taskStr);
    }

    @Implementation
    protected String cppGameControl_getToolType() {
        return engine.getToolType();
    }

    @Implementation
    protected void cppGameControl_setToolType(String typeString) {
        engine.setToolType(typeString);
    }

    @Implementation
    protected void cppGameControl_resetTool() {
        engine.resetTool();
    }

    @Implementation
    protected int cppGameControl_getGameMode() {
        return engine.getGameMode();
    }

    @Implementation
    protected void cppGameControl_setGameMode(int gameMode) {
        engine.setGameMode(gameMode);
    }
}
