package com.veldadex.coregeom4a;

/**
 * Grid choices accepted by recreateFieldWithGrid. Declaration order fixes ordinals.
 */
public enum IGMGameView$GGridTypes
{
    GGridNone,
    GGridSquare,
    GGridTriangle
}
