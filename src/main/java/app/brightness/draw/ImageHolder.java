/*
 * Holds three layers of the picture's size and the brush state used to paint them. Strokes change
 * baseBitmap, drawMask turns the base into maskBitmap for the current intensity, and compose
 * blends the adjusted picture with its doubled copy through the mask into bitmap. The order is
 * always base, then mask, then compose. TrackPointStep limits each of these to one dab's box.
 */
package app.brightness.draw;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.photo.BitmapHolder;

/**
 * The working canvases of the loaded picture (ImageViewModel.imageHolder).
 * The base layer holds the brush strokes: opaque black where nothing is painted, clear where the
 * brush painted (the rubber adds black back). The mask layer is the base layer as it shows at the
 * current intensity, and bitmap, the picture shown, saved and exported, is the adjusted picture
 * brightened through the mask. savedBase is the base layer before the strokes still in history,
 * taken by TrackPointStep when a stroke starts with none in history.
 */
public final class ImageHolder {
    public final BitmapHolder bitmaps;
    public final Bitmap bitmap;
    public final Canvas overlayCanvas;
    public Bitmap baseBitmap;
    public Canvas baseCanvas;
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public Bitmap savedBase;
    public Bitmap alphaBitmap;
    public final Paint paint = new Paint();
    public PorterDuffXfermode clearMode;
    public PorterDuffXfermode dstOutMode;
    public PorterDuffXfermode dstOverMode;
    public MaskFilter blurFilter;
    /**
     * Set by updateBrush together with blurFilter.
     */
    public float blurRadius;
    /**
     * The area of the latest dab, which TrackPointStep passes as the clip to drawMask and compose.
     */
    public final RectF clipBounds = new RectF();

    /**
     * framebuffer, when given, is the picture of a restored session; otherwise the adjusted
     * picture is shown as it is.
     */
    public ImageHolder(BitmapHolder bitmaps, Bitmap framebuffer) {
        this.bitmaps = bitmaps;
        int width = bitmaps.bitmap.getWidth();
        int height = bitmaps.bitmap.getHeight();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(bitmap);
        // framebuffer is scaled with filtering to the picture's full size, so a restored picture
        // of another size still fills bitmap.
        overlayCanvas.drawBitmap(framebuffer != null ? framebuffer : bitmaps.bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        baseCanvas = new Canvas(baseBitmap);
        // Both ALPHA_8 layers start fully opaque, which means no strokes; through such a mask
        // brighten leaves the picture unchanged.
        baseCanvas.drawColor(Color.BLACK);
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.BLACK);
        // Allocated up front: RenderBitmapStep reuses it at level 0 without rebuilding it.
        alphaBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    }

    /**
     * The feather of a brush width in image pixels: half the width kept within 1..64, times
     * blurScale, as RenderView's brush circle and the preview ball show it.
     */
    public final void updateBrush(float width, float blurScale) {
        // For example, width 10 and blurScale 0.5 give min(64, 5) = 5, times 0.5, which is 2.5.
        // Width 300 caps at 64. Width 1 floors at 1 before scaling.
        blurRadius = Math.max(1f, Math.min(64f, width / 2f)) * blurScale;
        blurFilter = blurRadius > 0f ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null;
    }

    /**
     * Draws the base layer into the mask as it shows at intensity 0..100: the mask alpha is
     * 1 - k + k * base alpha, so 0 hides every stroke and 100 shows them fully. Inside area, or
     * everywhere when area is null. Synchronized, as an intensity change and a brush dab may both
     * draw it from Dispatchers.Default.
     */
    public final synchronized void drawMask(int intensity, RectF area) {
        // For example, intensity 40 gives round(102.0) = 102, and 150 clamps to 100, which gives
        // 255.
        int shown = Math.round(Math.max(0, Math.min(100, intensity)) * 2.55f);
        maskCanvas.save();
        if (area != null) maskCanvas.clipRect(area);
        // SRC replaces the area outright, so no earlier mask value survives. For intensity 40 the
        // alpha is 153 everywhere.
        maskCanvas.drawColor(Color.argb(255 - shown, 0, 0, 0), PorterDuff.Mode.SRC);
        Paint add = new Paint();
        add.setAlpha(shown);
        add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        // ADD lays the base on top at alpha 102 of 255. An untouched pixel (base alpha 255)
        // reaches 153 + 102 = 255, and a fully brushed one (base alpha 0) stays at 153.
        maskCanvas.drawBitmap(baseBitmap, 0f, 0f, add);
        maskCanvas.restore();
    }

    /**
     * Rebuilds bitmap from the adjusted picture brightened through the mask, inside area or
     * everywhere when area is null. Callers hold RenderView.drawLock, as onDraw reads bitmap.
     */
    public final void compose(RectF area) {
        overlayCanvas.save();
        // The clip also limits brighten's CLEAR, so pixels outside area keep their earlier values.
        if (area != null) overlayCanvas.clipRect(area);
        brighten(overlayCanvas, bitmaps.bitmap, maskBitmap);
        overlayCanvas.restore();
    }

    /**
     * Draws picture into canvas with its RGB doubled (as RenderBitmapStep brightens) where mask is
     * clear, and unchanged where the mask is opaque black.
     */
    public static void brighten(Canvas canvas, Bitmap picture, Bitmap mask) {
        Paint paint = new Paint();
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Each RGB channel is doubled and alpha is unchanged. Results clamp at 255, so a channel
        // of 200 becomes 255.
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f})));
        canvas.drawBitmap(picture, 0f, 0f, paint);
        paint.setColorFilter(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // DST_OUT scales the doubled pixels by 1 minus the mask alpha, so a mask alpha of 153
        // (0.6) keeps 40% of them.
        canvas.drawBitmap(mask, 0f, 0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // DST_OVER fills in the unchanged picture behind. For an opaque picture the pixel ends up
        // as 0.4 doubled plus 0.6 original.
        canvas.drawBitmap(picture, 0f, 0f, paint);
    }
}
