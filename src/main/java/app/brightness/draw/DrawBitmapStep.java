package app.brightness.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import z3.r_2;

/**
 * Restores the base canvas from savedBase.
 */
public final class DrawBitmapStep extends k3.f implements q3.p_2 {
    public DrawBitmapStep(ImageHolder imageHolder, i3.d_2 continuation) {
        super(continuation);
        this.state = imageHolder;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((DrawBitmapStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new DrawBitmapStep(state, continuation);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        ImageHolder imageHolder = state;
        Canvas canvas = imageHolder.baseCanvas;
        r3.f.c(canvas);
        // Cleared first so transparent areas of savedBase don't keep old content. The shared
        // paint's current alpha and xfermode apply to the draw.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Canvas canvas2 = imageHolder.baseCanvas;
        r3.f.c(canvas2);
        Bitmap bitmap = imageHolder.savedBase;
        r3.f.c(bitmap);
        canvas2.drawBitmap(bitmap, 0.0f, 0.0f, imageHolder.paint);

        return f3.h_2.c;
    }

    public final ImageHolder state;
}
