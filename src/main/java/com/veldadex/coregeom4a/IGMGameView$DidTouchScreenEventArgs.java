package com.veldadex.coregeom4a;

import com.veldadex.coretools.events.EventArgs;

/**
 * Immutable event payload carrying a single touch flag.
 */
public final class IGMGameView$DidTouchScreenEventArgs extends EventArgs
{
    private final boolean isTouch;

    public IGMGameView$DidTouchScreenEventArgs(boolean isTouch)
    {
        this.isTouch = isTouch;
    }

    public boolean isTouch()
    {
        return isTouch;
    }
}
