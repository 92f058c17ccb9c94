package app.brightness.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import z3.r_2;

/**
 * Draws a finished stroke's points into the given canvas with the blurred round brush.
 */
public final class DrawStrokePointsStep extends k3.f implements q3.p_2 {
    public DrawStrokePointsStep(Stroke stroke, ImageHolder imageHolder, Canvas canvas, i3.d_2 continuation) {
        super(continuation);
        this.stroke = stroke;
        this.state = imageHolder;
        this.canvas = canvas;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new DrawStrokePointsStep(stroke, state, canvas, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((DrawStrokePointsStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        float size = stroke.size;
        ImageHolder imageHolder = state;
        imageHolder.updateBrush(size, stroke.scale);
        imageHolder.paint.setMaskFilter(imageHolder.blurFilter);
        imageHolder.paint.setStrokeWidth(size);
        imageHolder.paint.setStrokeCap(Paint.Cap.ROUND);
        imageHolder.paint.setAntiAlias(true);
        // Limit drawing to the stroke bounds, padded by the brush and blur size
        float pad = (size / 2.0f) + imageHolder.blurRadius;
        RectF rectF = imageHolder.clipBounds;
        RectF bounds = stroke.bounds;
        rectF.set(bounds.left - pad, bounds.top - pad, bounds.right + pad, bounds.bottom + pad);
        Canvas canvas = this.canvas;
        // save and restore keep the clip from affecting later draws on this canvas.
        canvas.save();
        canvas.clipRect(imageHolder.clipBounds);
        // The erase branch draws black at alpha 16, so overlapping points build up. The other
        // branch clears with clearMode.
        if (stroke.erase) {
            imageHolder.paint.setARGB(16, 0, 0, 0);
            float[] points = stroke.points;
            // points is set only by finishStroke. A stroke that never went through it throws here.
            if (points == null) {
                r3.f.i("points");
                throw null;
            }
            canvas.drawPoints(points, imageHolder.paint);
        } else {
            Paint paint = imageHolder.paint;
            PorterDuffXfermode clearMode = imageHolder.clearMode;
            if (clearMode == null) {
                r3.f.i("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            float[] points2 = stroke.points;
            if (points2 == null) {
                r3.f.i("points");
                throw null;
            }
            canvas.drawPoints(points2, imageHolder.paint);
            // The xfermode and mask filter are reset because the paint is shared with the other
            // steps.
            imageHolder.paint.setXfermode(null);
        }
        imageHolder.paint.setMaskFilter(null);
        canvas.restore();
        return f3.h_2.c;
    }
    public final Stroke stroke;
    public final ImageHolder state;
    public final Canvas canvas;
}
