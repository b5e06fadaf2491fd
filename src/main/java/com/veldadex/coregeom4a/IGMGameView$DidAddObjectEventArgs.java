package com.veldadex.coregeom4a;

import com.veldadex.coretools.events.EventArgs;

/**
 * Immutable event payload carrying the figure type of the added object.
 */
public final class IGMGameView$DidAddObjectEventArgs extends EventArgs
{
    private final IGMGameView$GFigureTypes figureType;

    public IGMGameView$DidAddObjectEventArgs(IGMGameView$GFigureTypes figureType)
    {
        this.figureType = figureType;
    }

    public IGMGameView$GFigureTypes getFigureType()
    {
        return figureType;
    }
}
