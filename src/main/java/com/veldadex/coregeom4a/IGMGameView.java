/*
 * Declares the game view the app drives. It exposes event sources that fire on changes to moves,
 * undo and redo, task status, mode, touches and added figures. It also has calls to set tools and
 * modes, load and compare tasks, show hints and solutions, and undo or redo moves. The nested
 * event argument classes and enums are the value types these calls and events use.
 */
package com.veldadex.coregeom4a;

import android.graphics.PointF;

import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventSource;

public interface IGMGameView
{
    EventSource gameViewDidChangeMoveCount();

    EventSource gameViewDidChangeUndoStatus();

    EventSource gameViewDidChangeRedoStatus();

    EventSource gameViewDidChangeTaskStatus();

    EventSource gameViewDidChangeGameMode();

    EventSource gameViewDidTouchScreen();

    EventSource gameControlDidAddObjectWithType();

    boolean setStyleFileForRenderStyle(String filename, GGameViewRenderStyles renderStyle);

    boolean isSolutionsEqual(final String firstTask, final String secondTask);

    /**
     * Returns a summary whose getters give the result string and the counts of line moves and
     * elementary moves.
     */
    IGameSolution detailSolution(String task, String solution);

    String convertTaskToSolverMode(String task);

    void setToolType(String type);

    String getToolType();

    void resetTool();

    void restart();

    GGameModes getGameMode();

    void setGameMode(GGameModes mode);

    void startTutorial();

    void decodeTask(String userTask, GTaskFormats taskFormat, boolean showUndoList);

    void recreateFieldWithGrid(final GGridTypes gridType);

    GSolvedStatuses getSolved();

    void moveFiguresToInitialPositions();

    int updateHintIfNeeded();

    PointF hintCoordinate(int pointIndex);

    GFigureTypes getHintFigureType();

    void showSolution();

    // ================= Undo manager =================

    EventSource gameViewDidMovePoint();

    int getElementaryMovesCount();

    int getLineMovesCount();

    void undo();

    void redo();

    boolean isCanUndo();

    boolean isCanRedo();

    String encodeTaskWithUndoListCnt(final int elementaryMoveCount);

    /**
     * Immutable event arguments carrying the figure type of an added object.
     */
    public final class DidAddObjectEventArgs extends EventArgs
    {
        private final GFigureTypes figureType;

        public DidAddObjectEventArgs(GFigureTypes figureType)
        {
            this.figureType = figureType;
        }

        public GFigureTypes getFigureType()
        {
            return figureType;
        }
    }

    /**
     * Immutable event arguments carrying a single touch flag.
     */
    public final class DidTouchScreenEventArgs extends EventArgs
    {
        private final boolean isTouch;

        public DidTouchScreenEventArgs(boolean isTouch)
        {
            this.isTouch = isTouch;
        }

        public boolean isTouch()
        {
            return isTouch;
        }
    }

    public enum GFigureTypes
    {
        GLineFigureType,
        GCircleFigureType,
        GPerpFigureType,
        GUnknownFigureType;
    }

    public enum GGameModes
    {
        GPlayMode,
        GExploreMode,
        GTaskMode
    }

    public enum GGameViewRenderStyles
    {
        GStandartRenderStyle,
        GExploreModeRenderStyle
    }

    public enum GGridTypes
    {
        GGridNone,
        GGridSquare,
        GGridTriangle
    }

    public enum GSolvedStatuses
    {
        GNoSolution,
        GOneSolution,
        GAllSolution
    }

    public enum GTaskFormats
    {
        GGeomTaskFormat,
        GMiniTaskFormat;
    }

    public enum GameMessages
    {
        GameMessageDidChangeMoveCount,
        GameMessageDidChangeUndoStatus,
        GameMessageDidChangeRedoStatus,
        GameMessageDidChangeTaskStatus,
        GameMessageDidChangeMode,
        GameMessageDidMovePoint,
        GameMessageDidTouchScreen,
        GameMessageDidAddObject,
        GameMessageDidChangeCursor,
        GameMessageNeedDisplay
    }

    /**
     * Apart from GameEmptyType, these match the four object kinds that GMGameViewRenderer has a
     * render method for.
     */
    public enum GameObjectTypes
    {
        GameEmptyType,
        GameLineType,
        GameArcType,
        GamePointType,
        GameLabelType
    }

    public enum MoveStates
    {
        MoveStateBegan,
        MoveStateChanged,
        MoveStateEnded
    }
}
