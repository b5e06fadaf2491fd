package com.veldadex.coregeom4a;

/**
 * Figure kinds reported through DidAddObjectEventArgs. Declaration order fixes ordinal values.
 */
public enum IGMGameView$GFigureTypes
{
    GLineFigureType,
    GCircleFigureType,
    GPerpFigureType,
    GUnknownFigureType;
}
