/*
 * Draws the please-wait ring in white with a density-scaled stroke. When indeterminate, it draws a
 * quarter arc that advances six degrees each frame; otherwise it draws a clockwise arc covering
 * progress percent of the circle, starting at the top. The setters store their state and
 * invalidate. indeterminate is also public, but setting the field directly requests no redraw.
 */
package com.pellania.adjustbrightness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The please-wait circle: a turning arc while the amount of work is unknown, otherwise an arc that
 * fills clockwise from the top with the progress (0 to 100).
 */
public final class ProgressCircle extends View {
    public boolean indeterminate = true;
    private int progress;
    private float spinAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp wide. onDraw insets the oval by half the stroke so the round-capped
        // line stays inside the view.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (indeterminate) {
            canvas.drawArc(oval, spinAngle, 90, false, paint);
            // Redrawn each frame while shown; a hidden view gets no onDraw, so the turning stops.
            spinAngle = (spinAngle + 6) % 360;
            postInvalidateOnAnimation();
        } else {
            // -90 starts the sweep at the top. For example, progress 25 sweeps 90 degrees, ending
            // at three o'clock; 100 or more draws the full ring.
            canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        }
    }
}
