/*
 * A suspend-lambda step written out by hand. invoke builds a fresh copy through create and runs
 * invokeSuspend once with Unit, which does all the work in a single pass with no suspension point.
 * The caller chooses the dispatcher it runs on.
 */
package app.brightness.draw;

import app.history.StrokeAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Commits the stroke that dropped out of the undo history, then hides the wait screen
 * finishStroke showed for it.
 */
public final class CommitStrokeStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CommitStrokeStep(DrawController controller, StrokeAction strokeAction, Continuation<Object> continuation) {
        super(2, continuation);
        this.controller = controller;
        this.strokeAction = strokeAction;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CommitStrokeStep(controller, strokeAction, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((CommitStrokeStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result passed in is rethrown here, before the stroke is touched.
        ResultKt.throwOnFailure(result);
        strokeAction.commit();
        // This runs only after commit returns, so the wait screen stays up for the whole commit.
        controller.activity.hidePleaseWaitScreen();
        return Unit.INSTANCE;
    }

    public final DrawController controller;
    public final StrokeAction strokeAction;
}
