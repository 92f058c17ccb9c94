/*
 * Coroutine body that starts importing the picked image URIs, or reports that none were picked. A
 * non-empty list goes to MediaUtils.importUris with the application context and a Callback bound
 * to ImagePickerViewModel. An empty list posts status 2, which ImagePickerObserver turns into the
 * no-viewer toast and a reset of status to 0.
 */
package app.brightness.tasks;

import callbacks.Callback;
import app.photo.MediaUtils;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImageListUpdater extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object>
{
    public final List images;
    public final ImagePickerViewModel viewModel;

    public ImageListUpdater(ImagePickerViewModel viewModel, Continuation<Object> continuation, List images)
    {
        super(2, continuation);
        this.images = images;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageListUpdater(viewModel, continuation, images);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        ImageListUpdater updater = (ImageListUpdater) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        // Here invoke returns invokeSuspend's result, which is Unit on every path that does not
        // throw.
        return updater.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        List list = images;
        if (!list.isEmpty())
        {
            ImagePickerViewModel imagePickerViewModel = this.viewModel;
            MediaUtils.importUris(imagePickerViewModel.getApplication(), list, new Callback(imagePickerViewModel, 8));
        } else
        {
            // postValue can be called off the main thread, and the value reaches observers on the
            // main thread.
            this.viewModel.statusLiveData.postValue(2);
        }
        return Unit.INSTANCE;
    }
}
