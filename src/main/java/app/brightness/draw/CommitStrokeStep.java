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
    public final Continuation create(Object obj, Continuation continuation) {
        return new CommitStrokeStep(controller, strokeAction, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation obj2) {
        return ((CommitStrokeStep) create(obj, obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        strokeAction.commit();
        controller.activity.hidePleaseWaitScreen();
        return Unit.INSTANCE;
    }

    public final DrawController controller;
    public final StrokeAction strokeAction;
}
