package com.veldadex.coregeom4a;

/**
 * Phases of one move, declared in order: began, changed, ended.
 */
public enum IGMGameView$MoveStates
{
    MoveStateBegan,
    MoveStateChanged,
    MoveStateEnded
}
