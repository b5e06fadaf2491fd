/*
 * Holds the text, position, font name, dp font size and colour string of one label drawn by
 * GMGameViewRenderer; all are fixed at construction.
 */
package com.veldadex.coregeom4a;

import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.CoreStrings;

final class GameLabel
{
    private final String text;
    private final ViewCoordinate coord;
    private final String fontName;
    /**
     * In dp. Zero or a negative value makes the renderer use its default size.
     */
    private final double fontSize;
    private final String fontColor;

    public GameLabel(String text, ViewCoordinate coord, String fontName, double fontSize, String fontColor)
    {
        this.text = text;
        // The top of the text: the renderer puts the baseline one font size below this point.
        this.coord = coord;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
    }

    @Override
    public String toString()
    {
        return CoreStrings.format("Label: Text=[%s] %n FontColor=[%s] %n FontName=[%s], FontSize=[%f] %n Coord=%s",
                getText(), getFontColor(), getFontName(), getPixelFontSize(), getCoord());
    }

    public String getText() {
        return text;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public float getPixelFontSize() {
        return DimensionUtils.dpToPx(fontSize);
    }

    public ViewCoordinate getCoord() {
        return coord;
    }

}
