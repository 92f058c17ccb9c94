/*
 * Restores the holder's base canvas from savedBase. The canvas is cleared to transparent, then
 * savedBase is drawn at the origin with the shared paint. It runs as a coroutine body that
 * completes in one call.
 */
package app.brightness.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class DrawBitmapStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public DrawBitmapStep(ImageHolder imageHolder, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
    }

    /**
     * Creates a new instance for the continuation and runs its body with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((DrawBitmapStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Fresh step with the same holder; value is ignored.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawBitmapStep(holder, continuation);
    }

    /**
     * Both baseCanvas and savedBase must be set, or checkNotNull throws NullPointerException.
     * savedBase is drawn unscaled at (0, 0): a smaller bitmap leaves the rest of the canvas
     * transparent, and a larger one is cut at the canvas edge. Whatever alpha, xfermode, color
     * filter or mask filter holder.paint carries at that moment applies to the copy.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = holder;
        Canvas canvas = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(canvas);
        // Cleared first so transparent areas of savedBase don't keep old content.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Canvas target = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(target);
        Bitmap savedBase = imageHolder.savedBase;
        Intrinsics.checkNotNull(savedBase);
        target.drawBitmap(savedBase, 0.0f, 0.0f, imageHolder.paint);

        return Unit.INSTANCE;
    }

    /**
     * Owner of the base canvas, the saved bitmap and the shared paint.
     */
    public final ImageHolder holder;
}
