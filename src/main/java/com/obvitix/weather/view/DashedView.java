/*
 * Draws one translucent white dashed vertical line along the left edge, from the top of the view
 * to its current height. The Paint is built once by initPaint.
 */
package com.obvitix.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedView extends View {
    private static final String TAG = "DashedView";
    private static final int STROKE_WIDTH = 4;
    private static final int PATH_INTERVAL = 10;
    private static final int PATH_PHASE = 1;
    private Paint paint;

    public DashedView(Context context) {
        super(context);
        initPaint();
    }

    public DashedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DashedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, paint);
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // The interval array alternates on and off lengths, so this gives 10-unit dashes with
            // 10-unit gaps, offset by a phase of 1.
            PathEffect effects = new DashPathEffect(new float[] { PATH_INTERVAL, PATH_INTERVAL,
                PATH_INTERVAL, PATH_INTERVAL }, PATH_PHASE);
            paint.setPathEffect(effects);
            paint.setStrokeWidth(STROKE_WIDTH);
            // Set after setColor because setColor replaces the alpha too; 50 out of 255 leaves the
            // line mostly transparent.
            paint.setAlpha(50);
        }
    }
}
