package app.brightness.draw;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

import z3.r_2;

/**
 * Replaces the overlay with output.
 */
public final class DrawOverlayStep extends k3.f implements q3.p_2 {
    public DrawOverlayStep(ImageHolder imageHolder, i3.d_2 continuation) {
        super(continuation);
        this.state = imageHolder;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new DrawOverlayStep(state, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((DrawOverlayStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        ImageHolder imageHolder = state;
        // Cleared first so transparent areas of output don't keep the old overlay. The shared
        // paint's alpha and xfermode apply to the draw.
        imageHolder.overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        imageHolder.overlayCanvas.drawBitmap((Bitmap) imageHolder.bitmaps.output, 0.0f, 0.0f, imageHolder.paint);

        return f3.h_2.c;
    }

    public final ImageHolder state;
}
