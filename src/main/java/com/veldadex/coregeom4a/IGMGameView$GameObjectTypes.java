package com.veldadex.coregeom4a;

/**
 * Object kinds matching GameLine, GameArc, GamePoint and GameLabel, plus an empty kind.
 */
public enum IGMGameView$GameObjectTypes
{
    GameEmptyType,
    GameLineType,
    GameArcType,
    GamePointType,
    GameLabelType
}
