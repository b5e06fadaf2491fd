package com.veldadex.coregeom4a;

/**
 * Render style paired with a style file in setStyleFileForRenderStyle.
 */
public enum IGMGameView$GGameViewRenderStyles
{
    GStandartRenderStyle,
    GExploreModeRenderStyle
}
