package app.brightness.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import z3.r_2;

import app.photo.ImageViewModel;

/**
 * Draws a single brush dab at an image pixel position on the base canvas, using
 * ImageViewModel.minScale.
 */
public final class DrawPointStep extends k3.f implements q3.p_2 {
    public DrawPointStep(ImageHolder imageHolder, float radius, int centerX, int centerY, boolean erase, i3.d_2 continuation) {
        super(continuation);
        this.state = imageHolder;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.erase = erase;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new DrawPointStep(state, radius, centerX, centerY, erase, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((DrawPointStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        float minScale = ImageViewModel.minScale;
        ImageHolder imageHolder = state;
        float width = radius;
        imageHolder.updateBrush(width, minScale);
        imageHolder.paint.setMaskFilter(imageHolder.blurFilter);
        imageHolder.paint.setStrokeWidth(width);
        imageHolder.paint.setStrokeCap(Paint.Cap.ROUND);
        imageHolder.paint.setAntiAlias(true);
        // Limit drawing to the point, padded by the brush and blur size
        float pad = (width / 2.0f) + imageHolder.blurRadius;
        RectF rectF = imageHolder.clipBounds;
        float cx = centerX;
        float cy = centerY;
        rectF.set(cx - pad, cy - pad, cx + pad, cy + pad);
        Canvas canvas = imageHolder.baseCanvas;
        r3.f.c(canvas);
        // save and restore keep the clip from affecting later draws on the base canvas.
        canvas.save();
        Canvas canvas2 = imageHolder.baseCanvas;
        r3.f.c(canvas2);
        canvas2.clipRect(imageHolder.clipBounds);
        // The erase branch adds black at alpha 16, so repeated dabs build up. The other branch
        // clears with clearMode.
        if (erase) {
            imageHolder.paint.setARGB(16, 0, 0, 0);
            Canvas canvas3 = imageHolder.baseCanvas;
            r3.f.c(canvas3);
            canvas3.drawPoint(cx, cy, imageHolder.paint);
        } else {
            Paint paint = imageHolder.paint;
            PorterDuffXfermode clearMode = imageHolder.clearMode;
            if (clearMode == null) {
                r3.f.i("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            Canvas canvas4 = imageHolder.baseCanvas;
            r3.f.c(canvas4);
            canvas4.drawPoint(cx, cy, imageHolder.paint);
            // The xfermode and mask filter are reset because the paint is shared with the other
            // steps.
            imageHolder.paint.setXfermode(null);
        }
        imageHolder.paint.setMaskFilter(null);
        Canvas canvas5 = imageHolder.baseCanvas;
        r3.f.c(canvas5);
        canvas5.restore();
        return f3.h_2.c;
    }
    public final ImageHolder state;
    public final float radius;
    public final int centerX;
    public final int centerY;
    public final boolean erase;
}
