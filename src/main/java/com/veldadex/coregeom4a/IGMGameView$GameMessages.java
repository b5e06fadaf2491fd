package com.veldadex.coregeom4a;

/**
 * Message kinds. Reordering changes the ordinal of every constant after the moved one.
 */
public enum IGMGameView$GameMessages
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
