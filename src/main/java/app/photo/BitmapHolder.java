/*
 * Holds one loaded photo as three same-sized bitmaps plus its full-size metadata. setBitmap and
 * setMask rewrite the working bitmaps in place through drawInto. Anyone holding a reference to
 * bitmap or mask therefore sees the new pixels without any field changing.
 */
package app.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.brightness.draw.ImageHolder;

/**
 * The loaded picture (ImageViewModel.cachedPreview): source is the photo as decoded, bitmap the
 * adjusted picture the edits start from, mask the last brush mask applied to it. fullWidth and
 * fullHeight are the photo's full-size width and height.
 */
public final class BitmapHolder {
    public final String path;
    public final Bitmap source;
    public final Bitmap bitmap;
    public final Bitmap mask;
    public final int fullWidth;
    public final int fullHeight;
    public final String mimeType;

    public BitmapHolder(String path, Bitmap source, int fullWidth, int fullHeight, String mimeType) {
        this.path = path;
        this.source = source;
        // A mutable ARGB_8888 copy, so edits never touch source.
        this.bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // Alpha-only and the same size as source; it stays fully transparent until setMask draws
        // into it.
        this.mask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ALPHA_8);
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.mimeType = mimeType;
    }

    /**
     * Replaces the adjusted picture with the given pixels, scaled to its size.
     */
    public final void setBitmap(Bitmap pixels) {
        drawInto(bitmap, pixels);
    }

    /**
     * Keeps the given brush mask and applies it to the adjusted picture for good, the same way
     * ImageHolder.compose shows it.
     */
    public final void setMask(Bitmap newMask) {
        drawInto(mask, newMask);
        // brighten draws onto bitmap, so it is given an immutable snapshot of the pixels as they
        // were before. The snapshot is recycled as soon as brighten returns.
        Bitmap before = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ImageHolder.brighten(new Canvas(bitmap), before, mask);
        before.recycle();
    }

    private static void drawInto(Bitmap target, Bitmap pixels) {
        Canvas canvas = new Canvas(target);
        // Clearing first makes the new pixels replace the old ones rather than blend over them
        // where they are transparent. The draw then stretches the whole source to the target's
        // size, so a 2000×1500 image lands in a 1000×750 bitmap at half scale, with filtering.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(pixels, null, new Rect(0, 0, target.getWidth(), target.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
