/*
 * Coroutine body with no suspension point that finishes in a single call; all its work is the fill
 * in invokeSuspend.
 */
package app.brightness.draw;

import android.graphics.Canvas;
import android.graphics.Color;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Covers the whole mask bitmap with opaque black.
 */
public final class FillBlackMaskStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Supplies maskCanvas; if that is null, the body throws NullPointerException.
     */
    public final ImageHolder holder;

    public FillBlackMaskStep(ImageHolder imageHolder, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
    }

    /**
     * Creates a fresh instance and runs its body with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((FillBlackMaskStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * New step for the continuation with the same holder; value is ignored.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FillBlackMaskStep(this.holder, continuation);
    }

    /**
     * drawColor here blends source-over rather than clearing. Because black is opaque, every mask
     * pixel inside the current clip still becomes black. A failed result is rethrown first.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Canvas canvas = this.holder.maskCanvas;
        Intrinsics.checkNotNull(canvas);
        canvas.drawColor(Color.BLACK);
        return Unit.INSTANCE;
    }

}
