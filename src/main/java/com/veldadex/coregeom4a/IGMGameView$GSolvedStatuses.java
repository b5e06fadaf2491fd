package com.veldadex.coregeom4a;

/**
 * Values returned by getSolved. Declaration order fixes ordinal values.
 */
public enum IGMGameView$GSolvedStatuses
{
    GNoSolution,
    GOneSolution,
    GAllSolution
}
