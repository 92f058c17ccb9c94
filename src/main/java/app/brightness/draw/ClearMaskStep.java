/*
 * Erases the holder's mask canvas to transparent, then sets the shared ImageViewModel.intensity to
 * 100, in that order. It runs as a coroutine body that finishes without suspending.
 */
package app.brightness.draw;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import app.photo.ImageViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ClearMaskStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public ClearMaskStep(ImageHolder imageHolder, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
    }

    /**
     * Returns a new step for the given continuation with the same holder. The value argument is
     * unused.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearMaskStep(holder, continuation);
    }

    /**
     * Creates a fresh instance and runs its body straight away with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((ClearMaskStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * A failed result is rethrown before any drawing happens. checkNotNull throws
     * NullPointerException when maskCanvas is null, so intensity changes only after the clear has
     * succeeded.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Canvas canvas = holder.maskCanvas;
        Intrinsics.checkNotNull(canvas);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // A clear mask shows a clear base layer at full intensity, so later strokes are drawn at it.
        ImageViewModel.intensity = 100;
        return Unit.INSTANCE;
    }

    /**
     * Holder whose maskCanvas gets cleared.
     */
    public final ImageHolder holder;
}
