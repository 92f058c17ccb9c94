package app.brightness.draw;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import z3.r_2;

/**
 * Makes every mask pixel transparent. PorterDuff CLEAR ignores the color, so the 0 has no effect.
 */
public final class ClearMaskStep extends k3.f implements q3.p_2 {
    public ClearMaskStep(ImageHolder imageHolder, i3.d_2 continuation) {
        super(continuation);
        this.state = imageHolder;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new ClearMaskStep(state, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((ClearMaskStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        Canvas canvas = state.maskCanvas;
        r3.f.c(canvas);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return f3.h_2.c;
    }

    public final ImageHolder state;
}
