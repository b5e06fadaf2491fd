/*
 * Draws game lines, arcs, points and labels onto a Canvas in pixels, using sizes the objects'
 * getters have already converted from dp. Colours come as space-separated "r g b" or "r g b a"
 * strings, and dashes as comma- or space-separated dp lengths; the private helpers at the bottom
 * parse both. Lines and arcs can have a solid back stroke, drawn first so the main stroke lands on
 * top. All shapes but labels share one static Paint, so what one draw leaves on it stays until the
 * next createPaint call resets it.
 */
package com.veldadex.coregeom4a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.CoreStrings;

/**
 * Draws game lines, arcs, points and labels onto an Android Canvas. Every shape except labels is
 * drawn with one shared static Paint, which createPaint resets for each shape.
 */
final class GMGameViewRenderer
{
    private static final String TAG = "GMGameViewRenderer";
    private static final boolean LogEnabled = false;

    private static final String DefaultFontName = "HelveticaNeue";
    /**
     * Computed once when the class loads, so it uses the screen density at that moment: 17 dp
     * becomes 34 px at a density of 2.
     */
    private static final float DefaultFontSize = DimensionUtils.dpToPx(17.0F);
    private static final Paint paint = new Paint();;


    public GMGameViewRenderer()
    {
    }

    public void renderGameLine(Canvas canvas, final GameLine line)
    {
        // A zero back width means no back stroke. Otherwise it is drawn first, under the main
        // line, and always solid because it gets an empty dash.
        if (line.getPixelBackWidth() != 0) {
            Paint paint = createPaint(line.getBackColor());
            drawLineWithRoundCap(line.getStartCoord(), line.getEndCoord(), line.getPixelBackWidth(), canvas, paint, "");
        }

        Paint paint = createPaint(line.getColor(), line.getPixelWidth());

        drawLineWithRoundCap(line.getStartCoord(), line.getEndCoord(), line.getPixelWidth(), canvas, paint, line.getDash());
    }

    /**
     * Builds the circle's bounding box from the centre and radius, and converts the radian angles
     * to degrees because Canvas.drawArc takes degrees and runs positive sweeps clockwise on
     * screen.
     */
    public void renderGameArc(Canvas canvas, final GameArc arc)
    {
        float radius = arc.getPixelRadius();
        ViewCoordinate center = arc.getCenterCoord();
        float top = center.getPixelY() - radius;
        float bot = center.getPixelY() + radius;
        float left = center.getPixelX() - radius;
        float right = center.getPixelX() + radius;

        RectF rect = new RectF(left, top, right, bot);

        boolean clockwiseLocal = arc.isClockwise();
        boolean circleLocal = arc.isCircle();

        float start = (float) Math.toDegrees(arc.getStartAngle());
        float end = (float) Math.toDegrees(arc.getEndAngle());

        // A clockwise arc sweeps from start to end. A counter-clockwise arc is drawn from end to
        // start instead, which covers the same pixels. Example: clockwise from 350 to 10 degrees
        // gives -340, which becomes 20 below.
        float sweep;
        if (clockwiseLocal) {
            sweep = end - start;
        } else {
            sweep = start - end;
        }
        if (sweep < 0) {
            // A full negative turn becomes 360 rather than 0, so it still draws the whole circle.
            // Any other negative sweep is brought into range by adding one turn.
            if (sweep == -360) {
                sweep = 360;
            } else {
                sweep = sweep + 360;
            }
        }

        if (arc.getPixelBackWidth() != 0) {

            Paint paint = createPaint(arc.getBackColor(), arc.getPixelBackWidth());

            if (circleLocal) {
                canvas.drawCircle(center.getPixelX(), center.getPixelY(), radius, paint);
            } else {
                canvas.drawArc(rect, clockwiseLocal ? start : end, sweep, false, paint);
            }
        }

        Paint paint = createPaint(arc.getColor(), arc.getPixelWidth());
        setLineDash(paint, arc.getDash());

        if (circleLocal) {
            canvas.drawCircle(center.getPixelX(), center.getPixelY(), radius, paint);
        } else {
            canvas.drawArc(rect, clockwiseLocal ? start : end, sweep, false, paint);
        }

    }

    public void renderGamePoint(Canvas canvas, final GamePoint point)
    {
        float radius = point.getPixelRadius();
        Paint paint = createPaint(point.getColor());

        canvas.drawCircle(point.getCoord().getPixelX(), point.getCoord().getPixelY(), radius, paint);

        if (point.getPixelBorderWidth() != 0)
        {
            float width = point.getPixelBorderWidth();
            // A stroke is centred on its circle, so the border circle shrinks by half the width to
            // keep the border inside the disc. Radius 10 with width 4 draws at 8 and covers 6 to
            // 10. At density 1, a 1 px border keeps the full radius.
            float r = (DimensionUtils.getDensity() != 1 || width != 1) ? radius - width / 2: radius;
            setLineDash(paint, "");
            paint = createPaint(point.getBorderColor(), width);
            canvas.drawCircle(point.getCoord().getPixelX(), point.getCoord().getPixelY(), r, paint);

        }

    }

    /**
     * A missing colour or font name, or a size that is not positive, falls back to black,
     * DefaultFontName and DefaultFontSize. Each label gets its own new TextPaint and leaves the
     * shared paint alone.
     */
    public void renderGameLabel(Canvas canvas, final GameLabel label)
    {
        int fontColor;
        float fontSize;
        Typeface typeface;

        if (!CoreStrings.isNullOrEmpty(label.getFontColor()))
        {
            fontColor = colorFromString(label.getFontColor());
        } else
        {
            fontColor = Color.BLACK;
        }

        fontSize = label.getPixelFontSize() > 0 ? label.getPixelFontSize() : DefaultFontSize;

        typeface = Typeface.create(!CoreStrings.isNullOrEmpty(label.getFontName()) ? label.getFontName(): DefaultFontName, Typeface.NORMAL);

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fontColor);
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);

        // drawText puts the baseline at y, so adding the font size places the text below the
        // label's coordinate. A label at y 100 with size 34 gets its baseline at 134.
        canvas.drawText(label.getText(), label.getCoord().getPixelX(), label.getCoord().getPixelY() + fontSize, paint);
    }

    public void clearCanvas(Canvas canvas)
    {
        // CLEAR mode sets every pixel, alpha included, to transparent instead of blending a colour
        // over it.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Strokes the segment, then fills a disc of half the width at each end so the ends look round.
     * The discs leave the shared paint filled, with width 1.
     */
    private void drawLineWithRoundCap(ViewCoordinate start, ViewCoordinate end, float width, Canvas canvas, Paint paint, String dash)
    {
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);

        float[] intervals = extractDashPatternFromString(dash);
        if (intervals.length != 0) {
            paint.setPathEffect(new DashPathEffect(intervals, 0));
            Path path = new Path();
            path.moveTo(start.getPixelX(), start.getPixelY());
            path.lineTo(end.getPixelX(), end.getPixelY());
            canvas.drawPath(path, paint);
        } else {
            canvas.drawLine(start.getPixelX(), start.getPixelY(), end.getPixelX(), end.getPixelY(), paint);
        }

        // A radius of width / 2 makes the disc exactly as wide as the stroke: width 6 gives radius
        // 3.
        drawCircle(start, width / 2, canvas, paint);
        drawCircle(end, width / 2, canvas, paint);
    }

    private void drawCircle(ViewCoordinate coordinate, float radius, Canvas canvas, Paint paint)
    {
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(coordinate.getPixelX(), coordinate.getPixelY(), radius, paint);
    }

    // ================================ Helpers ========================================
    private static Paint createPaint(String color)
    {
        return createPaint(color, true, 0);
    }

    private static Paint createPaint(String color, float width)
    {
        return  createPaint(color, false, width);
    }

    /**
     * Returns the shared static Paint, not a new one. It resets anti-alias, style, width, colour
     * and the path effect.
     */
    private static Paint createPaint(String color, boolean filled, float width)
    {
        Paint paint = GMGameViewRenderer.paint;
        paint.setAntiAlias(true);
        // Clearing the effect keeps the previous shape's dash from carrying over on the shared
        // paint.
        paint.setPathEffect(null);

        if (filled)
        {
            paint.setStyle(Paint.Style.FILL);
        }
        else
        {
            paint.setStyle(Paint.Style.STROKE);
        }

        paint.setStrokeWidth(width);
        paint.setColor(colorFromString(color));

        return paint;
    }

    private static void setLineDash(Paint paint, String dash)
    {
        float[] intervals = extractDashPatternFromString(dash);
        if(intervals.length == 0)
        {
            intervals = new float[] { 0, 0 };
        }

        paint.setPathEffect(new DashPathEffect(intervals, 0));
    }

    private static float[] extractDashPatternFromString(String dash)
    {
        float[] intervals;
        // Splits on a single comma or space and converts each length from dp to pixels, so "4,2"
        // gives {dpToPx(4), dpToPx(2)}. Any zero value empties the whole pattern, and
        // drawLineWithRoundCap then draws a plain line. "4, 2" yields an empty component, and
        // Float.parseFloat throws NumberFormatException on it.
        if(!CoreStrings.isNullOrEmpty(dash))
        {
            String[] components = dash.split(",| ");
            intervals = new float[components.length];

            int i = 0;
            for (String s : components)
            {
                float f = Float.parseFloat(s);
                if(f == 0) return new float[0];
                intervals[i] = DimensionUtils.dpToPx(f);
                i++;
            }
        }
        else
        {
            intervals = new float[0];
        }

        return intervals;
    }

    private static int colorFromString(String colorString)
    {
        // Needs three or four space-separated numbers, r g b and optional a, on a 0-255 scale,
        // truncated to int; alpha defaults to 255. "255 0 0" gives opaque red and "0 0 0 128"
        // half-transparent black. Any other number of parts gives transparent.
        String[] colorParts = colorString.split(" ");
        float a, r = 0, g = 0, b = 0;

        if ((colorParts.length < 3) || (colorParts.length > 4))
        {
            return Color.TRANSPARENT;
        }

        r = Float.parseFloat(colorParts[0]);
        g = Float.parseFloat(colorParts[1]);
        b = Float.parseFloat(colorParts[2]);
        a = (colorParts.length== 4) ? Float.parseFloat(colorParts[3]) : 255;

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}
