/*
 * Holds one line segment for GMGameViewRenderer: two endpoints, widths in dp, colour strings and a
 * dash pattern, all fixed at construction. The width getters convert dp to pixels on every call.
 */
package com.veldadex.coregeom4a;

import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.CoreStrings;

final class GameLine
{
    private final ViewCoordinate startCoord;
    private final ViewCoordinate endCoord;
    private final double width;
    private final String color;
    /**
     * Comma- or space-separated lengths in dp, such as "4,2". An empty pattern, or any zero value
     * in it, draws the line solid.
     */
    private final String dash;
    /**
     * Zero means no back stroke. Otherwise a solid stroke of this width is drawn under the line,
     * with round ends like the main stroke.
     */
    private final double backWidth;
    private final String backColor;

    public GameLine(ViewCoordinate startCoord, ViewCoordinate endCoord,
                    double width, String color, String dash,
                    double backWidth, String backColor)
    {
        this.startCoord = startCoord;
        this.endCoord = endCoord;
        this.width = width;
        this.color = color;
        this.dash = dash;
        this.backWidth = backWidth;
        this.backColor = backColor;
    }

    @Override
    public String toString()
    {
        return CoreStrings.format("Line: Width=[%f], Color=[%s], Dash=[%s] %n Start=%s, End=%s, BackWidth=[%f], " +
                "BackColor=[%s]", getPixelWidth(), getColor(), getDash(),
                getStartCoord(), getEndCoord(), getPixelBackWidth(), getBackColor());
    }

    public float getPixelWidth()
    {
        return DimensionUtils.dpToPx(width);
    }

    public String getColor() {
        return color;
    }

    public String getDash() {
        return dash;
    }

    public ViewCoordinate getStartCoord() {
        return startCoord;
    }

    public ViewCoordinate getEndCoord() {
        return endCoord;
    }

    public float getPixelBackWidth() {
        return DimensionUtils.dpToPx(backWidth);
    }

    public String getBackColor() {
        return backColor;
    }
}
