package app.brightness.draw;

import android.graphics.Canvas;

import z3.r_2;

/**
 * Covers the whole mask bitmap with opaque black (-16777216 is 0xFF000000).
 */
public final class FillBlackMaskStep extends k3.f implements q3.p_2 {
    public final ImageHolder state;

    public FillBlackMaskStep(ImageHolder imageHolder, i3.d_2 continuation) {
        super(continuation);
        this.state = imageHolder;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((FillBlackMaskStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new FillBlackMaskStep(this.state, continuation);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        Canvas canvas = this.state.maskCanvas;
        r3.f.c(canvas);
        canvas.drawColor(-16777216);
        return f3.h_2.c;
    }

}
