/*
 * Draws the brush preview centred in the view: a solid white core whose diameter is the brush
 * thickness times the scale factor, fading to transparent at the largest circle that fits. Each
 * setter stores its value and requests a redraw, and onDraw builds a new gradient from the current
 * size on every pass.
 */
package com.pellania.adjustbrightness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the brush: a solid core of pathThickness image pixels, shown at scaleFactor, fading
 * out to the edge of the view over the feather.
 */
public final class PreviewBall extends View {
    private float pathThickness = 1.0f;
    private float scaleFactor = 1.0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PreviewBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPathThickness(float thickness) {
        pathThickness = thickness;
        invalidate();
    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        // A view not yet measured, or of zero size, draws nothing; this also keeps the division
        // that computes stop from using zero.
        if (outer <= 0) return;
        // The core radius is half the on-screen thickness, capped at the outer radius. For
        // example, thickness 20 at scale 2 in a 100 px square gives core 20 and outer 50, so the
        // fade starts at stop 0.4.
        float core = Math.min(pathThickness * scaleFactor / 2f, outer);
        float stop = core / outer;
        paint.setShader(new RadialGradient(cx, cy, outer, new int[]{0xFFFFFFFF, 0xFFFFFFFF, 0x00FFFFFF},
                new float[]{0f, stop, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, outer, paint);
    }
}
