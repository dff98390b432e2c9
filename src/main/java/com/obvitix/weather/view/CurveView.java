/*
 * Draws two polylines over one shared set of x coordinates, a top series and a bottom series, with
 * a filled circle at every point. Callers supply the three arrays through the setters. onDraw
 * draws them only when isDotsValid finds all three non-null, non-empty and equal in length;
 * otherwise only the base View drawing happens. One Paint is shared by every shape, and
 * setPaintColor recolors it before each draw.
 */
package com.obvitix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvitix.weather.R;

public class CurveView extends View {
    private static final String TAG = "CurveView";
    private float[] x_dots;
    private float[] y_dots_top;
    private float[] y_dots_bottom;
    /**
     * Field initializers run after the View super constructor and before initPaint, so both
     * resource values are already loaded when the stroke width is applied.
     */
    private int STROKE_WIDTH = getResources().getInteger(R.integer.stroke_width);
    private int CIRCEL_RADIUS = getResources().getInteger(R.integer.circel_radius);
    private Paint paint;

    public CurveView(Context context) {
        super(context);
        initPaint();
    }

    public CurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(STROKE_WIDTH);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Added to every y coordinate; at zero the points are drawn exactly where the arrays place
        // them.
        final float y_offset = 0;
        if (!isDotsValid()) {
            super.onDraw(canvas);
            return;
        } else {
            drawCircle(canvas, x_dots[0], y_dots_top[0], CIRCEL_RADIUS, y_offset, true);
            drawCircle(canvas, x_dots[0], y_dots_bottom[0], CIRCEL_RADIUS, y_offset, false);
            // Each pass draws the segment from point i to i+1 and then the circle at i+1, so
            // circles sit on top of line ends. With three points, i runs 0 and 1, giving two
            // segments per series.
            for (int i = 0; i < x_dots.length - 1; i++) {
                drawCarveLine(canvas, x_dots[i], y_dots_top[i], x_dots[i + 1], y_dots_top[i + 1],
                    y_offset, true);
                drawCircle(canvas, x_dots[i + 1], y_dots_top[i + 1], CIRCEL_RADIUS,
                    y_offset, true);

                drawCarveLine(canvas, x_dots[i], y_dots_bottom[i], x_dots[i + 1], y_dots_bottom[i + 1],
                    y_offset, false);
                drawCircle(canvas, x_dots[i + 1], y_dots_bottom[i + 1], CIRCEL_RADIUS, y_offset, false);
            }
        }
        super.onDraw(canvas);
    }

    /*
     * set x coordinates
     */
    public void setX_dots(float[] x_dots) {
        this.x_dots = x_dots;
    }

    /*
     * set high temperature
     */
    public void setY_dots_top(float[] y_dots_top) {
        this.y_dots_top = y_dots_top;
    }

    /*
     * set low temperature
     */
    public void setY_dots_bottom(float[] y_dots_bottom) {
        this.y_dots_bottom = y_dots_bottom;
    }

    /*
     * set paint color
     */
    public void setPaintColor(boolean top) {
        // Changes the one shared Paint, which is why both draw helpers call it right before
        // drawing.
        if (top) {
            paint.setColor(getResources().getColor(R.color.high_temp_color));
        } else {
            paint.setColor(Color.WHITE);
        }
    }

    private void drawCarveLine(Canvas canvas, float x1, float y1, float x2, float y2,
            float y_offset, boolean top) {
        setPaintColor(top);
        canvas.drawLine(x1, y1 + y_offset, x2, y2 + y_offset, paint);
    }

    private void drawCircle(Canvas canvas, float cx, float cy, float radius, float y_offset,
            boolean top) {
        setPaintColor(top);
        canvas.drawCircle(cx, cy + y_offset, radius, paint);
    }

    /*
     * check whether x length is same as high and low temperature
     */
    private boolean isDotsValid() {
        // Rejecting empty arrays keeps the index 0 reads in onDraw in bounds.
        if ((x_dots != null) && (y_dots_top != null) && (y_dots_bottom != null) &&
            (x_dots.length > 0) && (x_dots.length == y_dots_top.length) && (x_dots.length == y_dots_bottom.length)) {
            return true;
        }
        return false;
    }
}
