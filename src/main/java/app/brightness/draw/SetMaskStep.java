/*
 * A single-pass suspend-lambda step. invoke gets a fresh instance through create and runs
 * invokeSuspend with Unit, which hands the mask to bitmaps and returns without suspending.
 */
package app.brightness.draw;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Passes the current maskBitmap to bitmaps.setMask, so anything drawn into it should happen before
 * this step.
 */
public final class SetMaskStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public SetMaskStep(ImageHolder imageHolder, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SetMaskStep(holder, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((SetMaskStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = holder;
        // maskBitmap is read when the step runs, not when it is built, so a mask swapped in
        // between is the one passed on.
        imageHolder.bitmaps.setMask(imageHolder.maskBitmap);
        return Unit.INSTANCE;
    }

    public final ImageHolder holder;
}
