package app.brightness.draw;

import z3.r_2;

/**
 * Passes the current maskBitmap to bitmaps.setMask, so anything drawn into it should happen before
 * this step.
 */
public final class InvokeCallbackStep extends k3.f implements q3.p_2 {
    public InvokeCallbackStep(ImageHolder imageHolder, i3.d_2 continuation) {
        super(continuation);
        this.state = imageHolder;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new InvokeCallbackStep(state, continuation);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((InvokeCallbackStep) a((r_2) obj, (i3.d_2) obj2)).i(f3.h_2.c);
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        ImageHolder imageHolder = state;
        imageHolder.bitmaps.setMask(imageHolder.maskBitmap);
        return f3.h_2.c;
    }

    public final ImageHolder state;
}
