package com.veldadex.coregeom4a;

/**
 * Modes read and set through getGameMode and setGameMode.
 */
public enum IGMGameView$GGameModes
{
    GPlayMode,
    GExploreMode,
    GTaskMode
}
