/*
 * Draws one blurred, round dab on the base canvas, clipped to a square around the point, as a
 * coroutine body. The dab's mode depends on erase. Before returning, the body undoes its mask
 * filter, xfermode and alpha changes to the shared paint and the clip on the canvas.
 */
package app.brightness.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import app.photo.ImageViewModel;

/**
 * Draws a single brush dab at an image pixel position on the base canvas, using
 * ImageViewModel.strokeFeather.
 */
public final class DrawPointStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * size is the brush width in image pixels; centerX and centerY are the dab centre in image
     * pixels.
     */
    public DrawPointStep(ImageHolder imageHolder, float size, int centerX, int centerY, boolean erase, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
        this.size = size;
        this.centerX = centerX;
        this.centerY = centerY;
        this.erase = erase;
    }

    /**
     * Copies every captured argument into a fresh instance for the continuation.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawPointStep(holder, size, centerX, centerY, erase, continuation);
    }

    /**
     * Creates a fresh instance and runs its body with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((DrawPointStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The brush is rebuilt from size and the current ImageViewModel.strokeFeather on every run, so
     * a change to the feather applies to the next dab.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float feather = ImageViewModel.strokeFeather;
        ImageHolder imageHolder = holder;
        float width = size;
        imageHolder.updateBrush(width, feather);
        imageHolder.paint.setMaskFilter(imageHolder.blurFilter);
        imageHolder.paint.setStrokeWidth(width);
        imageHolder.paint.setStrokeCap(Paint.Cap.ROUND);
        imageHolder.paint.setAntiAlias(true);
        // Limit drawing to the point, padded by the brush and blur size
        float pad = (width / 2.0f) + imageHolder.blurRadius;
        RectF clip = imageHolder.clipBounds;
        float cx = centerX;
        float cy = centerY;
        clip.set(cx - pad, cy - pad, cx + pad, cy + pad);
        Canvas canvas = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(canvas);
        // save is paired with the restore at the end, which removes the clip again.
        canvas.save();
        Canvas clipCanvas = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(clipCanvas);
        clipCanvas.clipRect(imageHolder.clipBounds);
        // With erase, the dab is black at alpha 16 in normal blending, so each repeat adds only a
        // little darkness. Otherwise the dab is drawn with the holder's clearMode transfer mode,
        // which throws UninitializedPropertyAccessException if that mode was never set.
        if (erase) {
            imageHolder.paint.setARGB(16, 0, 0, 0);
            Canvas dabCanvas = imageHolder.baseCanvas;
            Intrinsics.checkNotNull(dabCanvas);
            dabCanvas.drawPoint(cx, cy, imageHolder.paint);
            // The paint is shared with the other steps: back to full alpha.
            imageHolder.paint.setAlpha(255);
        } else {
            Paint paint = imageHolder.paint;
            PorterDuffXfermode clearMode = imageHolder.clearMode;
            if (clearMode == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
            paint.setXfermode(clearMode);
            Canvas dabCanvas = imageHolder.baseCanvas;
            Intrinsics.checkNotNull(dabCanvas);
            dabCanvas.drawPoint(cx, cy, imageHolder.paint);
            imageHolder.paint.setXfermode(null);
        }
        // The mask filter is dropped so other users of the paint draw without the blur.
        imageHolder.paint.setMaskFilter(null);
        Canvas restoreCanvas = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(restoreCanvas);
        restoreCanvas.restore();
        return Unit.INSTANCE;
    }
    /**
     * Holder whose base canvas, paint, blur filter and clip rectangle this step uses and changes.
     */
    public final ImageHolder holder;
    public final float size;
    public final int centerX;
    public final int centerY;
    public final boolean erase;
}
