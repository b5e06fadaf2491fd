/*
 * Holds one point that GMGameViewRenderer draws as a filled disc with an optional border. The
 * radius and border width are in dp, and the getters convert them to pixels on each call.
 */
package com.veldadex.coregeom4a;

import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.CoreStrings;

final class GamePoint
{
    private final ViewCoordinate coord;
    private final double radius;
    private final String color;
    /**
     * Zero means no border. Otherwise the border is drawn inside the disc, on a circle shrunk by
     * half this width.
     */
    private final double borderWidth;
    private final String borderColor;

    public GamePoint(ViewCoordinate coord, double radius,
                     String bgColor,
                     double borderWidth, String borderColor)
    {
        this.coord = coord;
        this.radius = radius;
        // The bgColor parameter is the disc's fill colour.
        this.color = bgColor;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public String toString()
    {
        return CoreStrings.format("Point: Color=[%s], BorderColor=[%s] %n Radius=[%f], BorderWidth=[%f] " +
                        "%n Center=%s", getColor(), getBorderColor(), getPixelRadius(),
                getPixelBorderWidth(), getCoord());
    }

    public String getColor() {
        return color;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public float getPixelRadius() {
        return DimensionUtils.dpToPx(radius);
    }

    public float getPixelBorderWidth() {
        return DimensionUtils.dpToPx(borderWidth);
    }

    public ViewCoordinate getCoord() {
        return coord;
    }
}
