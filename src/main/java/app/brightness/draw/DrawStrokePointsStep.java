/*
 * Replays a finished stroke's points onto a canvas the caller picks, using the stroke's own size
 * and feather. Drawing is clipped to the stroke's bounds, padded by the brush and blur. It works
 * like DrawPointStep but draws the whole float array in one call.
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

public final class DrawStrokePointsStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * canvas may be any canvas; the holder supplies only the paint, brush filter and clip
     * rectangle.
     */
    public DrawStrokePointsStep(Stroke stroke, ImageHolder imageHolder, Canvas canvas, Continuation<Object> continuation) {
        super(2, continuation);
        this.stroke = stroke;
        this.holder = imageHolder;
        this.canvas = canvas;
    }

    /**
     * Fresh instance with the same stroke, holder and canvas.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DrawStrokePointsStep(stroke, holder, canvas, continuation);
    }

    /**
     * Creates a fresh instance and runs it with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((DrawStrokePointsStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Brush settings come from the stroke, not from ImageViewModel, so a replay looks the same
     * even after the feather setting has changed.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        float size = stroke.size;
        ImageHolder imageHolder = holder;
        imageHolder.updateBrush(size, stroke.scale);
        imageHolder.paint.setMaskFilter(imageHolder.blurFilter);
        imageHolder.paint.setStrokeWidth(size);
        imageHolder.paint.setStrokeCap(Paint.Cap.ROUND);
        imageHolder.paint.setAntiAlias(true);
        // Limit drawing to the stroke bounds, padded by the brush and blur size
        float pad = (size / 2.0f) + imageHolder.blurRadius;
        RectF clip = imageHolder.clipBounds;
        RectF bounds = stroke.bounds;
        clip.set(bounds.left - pad, bounds.top - pad, bounds.right + pad, bounds.bottom + pad);
        Canvas canvas = this.canvas;
        canvas.save();
        canvas.clipRect(imageHolder.clipBounds);
        // points holds x,y pairs, and Canvas.drawPoints draws one point per pair, each a round dab
        // because of the cap. Both branches throw UninitializedPropertyAccessException while
        // points is unset.
        if (stroke.erase) {
            imageHolder.paint.setARGB(16, 0, 0, 0);
            float[] points = stroke.points;
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            canvas.drawPoints(points, imageHolder.paint);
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
            float[] points = stroke.points;
            if (points == null) {
                Intrinsics.throwUninitializedPropertyAccessException("points");
                throw null;
            }
            canvas.drawPoints(points, imageHolder.paint);
            imageHolder.paint.setXfermode(null);
        }
        // These lines remove the blur from the shared paint and the clip from the canvas.
        imageHolder.paint.setMaskFilter(null);
        canvas.restore();
        return Unit.INSTANCE;
    }
    /**
     * Stroke to replay; its points array must already be filled.
     */
    public final Stroke stroke;
    public final ImageHolder holder;
    public final Canvas canvas;
}
