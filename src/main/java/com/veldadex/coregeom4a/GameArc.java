/*
 * Holds one arc or full circle for GMGameViewRenderer: a centre, a radius and widths in dp, angles
 * in radians, and colour and dash strings. Nothing changes after construction. The pixel getters
 * convert dp on every call, so their results follow the current density.
 */
package com.veldadex.coregeom4a;

import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.CoreStrings;

final class GameArc
{
    private final ViewCoordinate centerCoord;
    private final double radius;
    /**
     * In radians. The renderer converts them to degrees and draws from start to end when
     * clockwise, otherwise from end to start.
     */
    private final double startAngle;
    private final double endAngle;
    private final boolean clockwise;
    /**
     * When true, the renderer draws the whole circle and ignores both angles.
     */
    private final boolean circle;
    private final double width;
    private final String color;
    private final String dash;
    /**
     * Zero means no back stroke. Otherwise a stroke in backColor, without the arc's dash, is drawn
     * under the main one.
     */
    private final double backWidth;
    private final String backColor;

    public GameArc(ViewCoordinate centerCoord, double radius, double startAngle, double endAngle, boolean clockwise,
                   double width, String color, String dash,
                   double backWidth, String backColor, boolean circle)
    {
        this.centerCoord = centerCoord;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.clockwise = clockwise;
        this.circle = circle;
        this.width = width;
        this.color = color;
        this.dash = dash;
        this.backWidth = backWidth;
        this.backColor = backColor;
    }

    @Override
    public String toString()
    {
        // Prints the pixel sizes, not the stored dp values.
        return CoreStrings.format("Arc: Color=[%s], Dash=[%s] %n Radius=[%f], Width=[%f] " +
                "Center=%s %n StartAngle=[%f], EndAngle=[%f], Clockwise=[%b], " +
                "Circle=[%b], BackWidth=[%f], BackColor=[%s]",
                getColor(), getDash(), getPixelRadius(), getPixelWidth(), getCenterCoord(),
                getStartAngle(), getEndAngle(), isClockwise(), isCircle(), getPixelBackWidth(),
                getBackColor());
    }

    public String getColor() {
        return color;
    }

    public String getDash() {
        return dash;
    }

    public float getPixelRadius() {
        return DimensionUtils.dpToPx(radius);
    }

    public float getPixelWidth() {
        return DimensionUtils.dpToPx(width);
    }

    public ViewCoordinate getCenterCoord() {
        return centerCoord;
    }

    public float getStartAngle() {
        return (float) startAngle;
    }

    public float getEndAngle() {
        return (float) endAngle;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public boolean isCircle() {
        return circle;
    }

    public float getPixelBackWidth() {
        return DimensionUtils.dpToPx(backWidth);
    }

    public String getBackColor() {
        return backColor;
    }

}
