/*
 * Coroutine body that loads the preview for one image path into the shared
 * ImageViewModel.cachedPreview. create builds a fresh instance with the same view model and path,
 * invoke runs it at once, and invokeSuspend does the work with no suspension point, so the load
 * runs to completion on the thread the coroutine is dispatched to.
 */
package app.photo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PreviewLoadContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String imagePath;
    public final ImageViewModel viewModel;

    public PreviewLoadContinuation(ImageViewModel imageViewModel, String path, Continuation<Object> continuation) {
        super(2, continuation);
        this.viewModel = imageViewModel;
        this.imagePath = path;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PreviewLoadContinuation(this.viewModel, this.imagePath, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        PreviewLoadContinuation created = (PreviewLoadContinuation) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one.
        ResultKt.throwOnFailure(result);
        // Only forces a null check on viewModel; the preview goes to the static field.
        this.viewModel.getClass();
        ImageViewModel.cachedPreview = ImageViewModel.loadPreview(this.imagePath);
        return Unit.INSTANCE;
    }
}
