/*
 * Coroutine body that fits the bitmap in the activity view model's image holder to a requested
 * size. It hands the result back through the Ref.ObjectRef shared with the caller, who reads
 * holder.element once the body has run. create copies the captured fragment, holder and size into
 * a fresh instance each time the coroutine starts. The body has no suspension points, so it
 * finishes in a single invokeSuspend call.
 */
package app.brightness.tasks;

import android.graphics.Bitmap;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import app.brightness.draw.ImageHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

public final class BitmapScaler extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object>
{
    public final Ref.ObjectRef holder;
    public final MainFragment fragment;
    public final int targetWidth;
    public final int targetHeight;

    public BitmapScaler(MainFragment fragment, Ref.ObjectRef holder, int targetWidth, int targetHeight, Continuation<Object> continuation)
    {
        super(2, continuation);
        this.fragment = fragment;
        this.holder = holder;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new BitmapScaler(fragment, holder, targetWidth, targetHeight, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        BitmapScaler scaler = (BitmapScaler) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend's result is ignored and Unit is returned, so the bitmap reaches the caller
        // only through holder.
        scaler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ImageHolder imageHolder = fragment.getMainActivity().getVm().imageHolder;
        // A null image holder throws here, before the try block, so that failure is not caught
        // below.
        Intrinsics.checkNotNull(imageHolder);
        Bitmap bmPreview = imageHolder.bitmap;

        try {
            // Equal sizes reuse the holder's own bitmap object. For example, 1080x720 asked for
            // 540x360 goes to createScaledBitmap, while 1080x720 asked for 1080x720 does not.
            if (bmPreview.getWidth() == targetWidth &&
                bmPreview.getHeight() == targetHeight)
            {
            } else
            {
                // The last argument turns on filtering while scaling.
                Bitmap scaled = Bitmap.createScaledBitmap(bmPreview, this.targetWidth, this.targetHeight, true);
                Intrinsics.checkNotNull(scaled);
                bmPreview = scaled;
            }
        } catch (Exception exception)
        {
            // On failure the unscaled bitmap is kept.
        }
        // holder.element is always assigned, with either the scaled bitmap or the original.
        this.holder.element = bmPreview;
        return Unit.INSTANCE;
    }
}
