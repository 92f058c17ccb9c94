/*
 * A single-pass suspend-lambda step. invoke makes a fresh instance through create and calls
 * invokeSuspend with Unit, which redraws the mask on whatever dispatcher the caller launched it on
 * and then returns Unit.
 */
package app.brightness.draw;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Redraws the mask layer from the brush strokes at a new intensity (0..100). The picture shown is
 * rebuilt from it afterwards (ImageHolder.compose).
 */
public final class DrawMaskStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public DrawMaskStep(ImageHolder imageHolder, int intensity, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
        this.intensity = intensity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawMaskStep(holder, intensity, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((DrawMaskStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A null area redraws the whole mask. drawMask clamps the intensity, so 150 acts as 100.
        // drawMask is synchronized on the holder, so this waits for any dab being drawn.
        holder.drawMask(intensity, null);
        return Unit.INSTANCE;
    }

    public final ImageHolder holder;
    public final int intensity;
}
