package com.veldadex.coregeom4a;

import android.graphics.PointF;

import com.veldadex.coretools.events.EventSource;

/**
 * Game view API. The EventSource getters expose the view's events, and the rest query or drive the
 * game state.
 */
public interface IGMGameView
{
    EventSource gameViewDidChangeMoveCount();

    EventSource gameViewDidChangeUndoStatus();

    EventSource gameViewDidChangeRedoStatus();

    EventSource gameViewDidChangeTaskStatus();

    EventSource gameViewDidChangeGameMode();

    EventSource gameViewDidTouchScreen();

    EventSource gameControlDidAddObjectWithType();

    boolean setStyleFileForRenderStyle(String filename, IGMGameView$GGameViewRenderStyles renderStyle);

    /**
     * Compares two task strings.
     */
    boolean isSolutionsEqual(final String firstTask, final String secondTask);

    IGameSolution detailSolution(String task, String solution);

    String convertTaskToSolverMode(String task);

    void setToolType(String type);

    String getToolType();

    void resetTool();

    void restart();

    IGMGameView$GGameModes getGameMode();

    void setGameMode(IGMGameView$GGameModes mode);

    void startTutorial();

    /**
     * taskFormat selects how userTask is read.
     */
    void decodeTask(String userTask, IGMGameView$GTaskFormats taskFormat, boolean aFlag);

    void recreateFieldWithGrid(final IGMGameView$GGridTypes gridType);

    IGMGameView$GSolvedStatuses getSolved();

    void moveFiguresToInitialPositions();

    int updateHintIfNeeded();

    PointF hintCoordinate(int pointIndex);

    IGMGameView$GFigureTypes getHintFigureType();

    void showSolution();

    // ================= Undo manager =================

    EventSource gameViewDidMovePoint();

    int getElementaryMovesCount();

    int getLineMovesCount();

    void undo();

    void redo();

    boolean isCanUndo();

    boolean isCanRedo();

    /**
     * Encodes the task with elementaryMoveCount as the undo list count.
     */
    String encodeTaskWithUndoListCnt(final int elementaryMoveCount);
}
