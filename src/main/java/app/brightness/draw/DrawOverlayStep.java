/*
 * Runs as a coroutine body that does not suspend. It clears the overlay canvas to transparent,
 * then draws bitmaps.bitmap over it at the origin with the shared paint.
 */
package app.brightness.draw;

import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Replaces the overlay (bitmap, the picture shown) with output.
 */
public final class DrawOverlayStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public DrawOverlayStep(ImageHolder imageHolder, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
    }

    /**
     * New step bound to the continuation, with the same holder.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawOverlayStep(holder, continuation);
    }

    /**
     * Creates a fresh instance and runs it with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((DrawOverlayStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Unlike the base and mask steps, nothing here checks overlayCanvas or the bitmap for null.
     * The shared paint's current alpha, xfermode and filters apply to the copy.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = holder;
        // Cleared first so transparent areas of output don't keep the old overlay.
        imageHolder.overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        imageHolder.overlayCanvas.drawBitmap(imageHolder.bitmaps.bitmap, 0.0f, 0.0f, imageHolder.paint);

        return Unit.INSTANCE;
    }

    /**
     * Holder of the overlay canvas, the bitmaps pair and the shared paint.
     */
    public final ImageHolder holder;
}
