/*
 * Rebuilds the output bitmap as a blend of the brightened source and the plain source, weighted by
 * alphaBitmap, then clears the base layer and fills both base and mask with black. When
 * sampleLevel is nonzero, alphaBitmap is first recomputed from a gray rendering of the source: the
 * brighter a pixel's gray value, the more plain source shows there. When sampleLevel is zero, the
 * existing alphaBitmap is reused unchanged. Everything runs in one call with no suspension.
 */
package app.brightness.draw;

import app.photo.ImageViewModel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Rebuilds output from source and alphaBitmap, then resets the base and mask canvases to opaque
 * black.
 */
public final class RenderBitmapStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Supplies the bitmaps pair, alphaBitmap, the canvases, the shared paint and its transfer
     * modes.
     */
    public final ImageHolder holder;

    public RenderBitmapStep(ImageHolder imageHolder, Continuation<Object> continuation) {
        super(2, continuation);
        this.holder = imageHolder;
    }

    /**
     * Creates a fresh instance and runs its body with Unit.
     */
    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((RenderBitmapStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * New step for the continuation with the same holder.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RenderBitmapStep(this.holder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ImageHolder imageHolder = this.holder;
        // With sampleLevel zero, the base is cleared and filled black here and again at the end,
        // and alphaBitmap keeps its earlier contents.
        if (ImageViewModel.sampleLevel == 0) {
            Canvas baseCanvas = imageHolder.baseCanvas;
            Intrinsics.checkNotNull(baseCanvas);
            baseCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            Canvas fillCanvas = imageHolder.baseCanvas;
            Intrinsics.checkNotNull(fillCanvas);
            fillCanvas.drawARGB(255, 0, 0, 0);
        } else {
            Canvas outputCanvas = new Canvas(imageHolder.bitmaps.bitmap);
            ColorMatrix colorMatrix = new ColorMatrix();
            // Grayscale (luminance) matrix, scaled by the sample level
            float gain = ((24 - ImageViewModel.sampleLevel) / 24.0f) * 2 / 0.5f;
            colorMatrix.set(new float[]{0.213f * gain, 0.715f * gain, gain * 0.072f, 0.0f, 0.0f, 0.213f * gain, 0.715f * gain, gain * 0.072f, 0.0f, 0.0f, 0.213f * gain, 0.715f * gain, gain * 0.072f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
            Paint paint = imageHolder.paint;
            // The filter is set on the shared paint and removed right after the draw, so later
            // users of the paint are not tinted.
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            outputCanvas.drawBitmap(imageHolder.bitmaps.source, 0.0f, 0.0f, paint);
            paint.setColorFilter(null);
            Bitmap alphaBitmap = imageHolder.alphaBitmap;
            Intrinsics.checkNotNull(alphaBitmap);
            Bitmap output = imageHolder.bitmaps.bitmap;
            Intrinsics.checkNotNullParameter(output, "srcBmp");
            int width = output.getWidth();
            int height = output.getHeight();
            // width * height ints are read. alphaBitmap must be at least as large as the output,
            // or setPixels throws IllegalArgumentException.
            int[] pixels = new int[width * height];
            output.getPixels(pixels, 0, width, 0, 0, width, height);
            int length = pixels.length;
            // The green channel becomes the alpha of a black pixel
            for (int i = 0; i < length; i++) {
                // Example: a gray pixel with green 200 becomes black with alpha 200.
                pixels[i] = Color.argb(Color.green(pixels[i]), 0, 0, 0);
            }
            alphaBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        Canvas outputCanvas = new Canvas(imageHolder.bitmaps.bitmap);
        Bitmap source = imageHolder.bitmaps.source;
        Intrinsics.checkNotNullParameter(source, "srcBmp");
        // This matrix doubles red, green and blue and keeps alpha, with results clamped at 255. A
        // new Paint is used so the shared paint's state does not affect this draw.
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(new ColorMatrix(new float[]{2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        Paint brightenPaint = new Paint();
        brightenPaint.setColorFilter(colorMatrixColorFilter);
        outputCanvas.drawBitmap(source, 0.0f, 0.0f, brightenPaint);
        Paint paint = imageHolder.paint;
        // Alpha is forced to 255 so the mask applies at full weight, whatever alpha the shared
        // paint had.
        paint.setAlpha(255);
        PorterDuffXfermode dstOut = imageHolder.dstOutMode;
        if (dstOut == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dstOutMode");
            throw null;
        }
        // DST_OUT keeps the brightened output scaled by one minus the mask alpha: alpha 255
        // removes it, alpha 0 keeps it, and alpha 200 keeps about 22 percent.
        paint.setXfermode(dstOut);
        Bitmap alphaBitmap = imageHolder.alphaBitmap;
        Intrinsics.checkNotNull(alphaBitmap);
        outputCanvas.drawBitmap(alphaBitmap, 0.0f, 0.0f, paint);
        PorterDuffXfermode dstOver = imageHolder.dstOverMode;
        if (dstOver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dstOverMode");
            throw null;
        }
        // DST_OVER draws the plain source beneath what is left, so the gaps cut by the mask show
        // the unbrightened image. For an opaque source pixel under mask alpha 200, the result is
        // about 78 percent plain source and 22 percent brightened.
        paint.setXfermode(dstOver);
        outputCanvas.drawBitmap(imageHolder.bitmaps.source, 0.0f, 0.0f, paint);
        // The xfermode is reset because the paint is shared with the drawing steps.
        paint.setXfermode(null);
        // The base is cleared and then filled opaque black, so whatever it held is replaced.
        Canvas baseCanvas = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(baseCanvas);
        baseCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Canvas fillCanvas = imageHolder.baseCanvas;
        Intrinsics.checkNotNull(fillCanvas);
        fillCanvas.drawARGB(255, 0, 0, 0);
        // The mask follows the base layer, so strokes painted before do not show on the new output.
        Canvas maskCanvas = imageHolder.maskCanvas;
        Intrinsics.checkNotNull(maskCanvas);
        maskCanvas.drawColor(Color.BLACK);
        return Unit.INSTANCE;
    }
}
