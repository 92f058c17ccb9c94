/*
 * Holds editor state as a ViewModel and builds the downsampled preview bitmap for an image path.
 * Most settings are static fields, shared by every instance and outliving any one of them;
 * instance fields hold the project, undo and redo entries, crop and zoom state. loadPreview reads
 * the image bounds and EXIF orientation, picks a power-of-two sample size for the screen, and
 * decodes through MediaUtils.loadOrientedBitmap into a BitmapHolder.
 */
package app.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModel;

import app.brightness.draw.ImageHolder;

import com.pellania.adjustbrightness.MainActivity;

import data.ProjectEntity;
import history.HistoryEntry;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ImageViewModel extends ViewModel {
    /**
     * The preview held here is recycled by the next loadPreview call, so a holder taken from it
     * must not be drawn after that.
     */
    public static BitmapHolder cachedPreview = null;
    public static boolean comparing = false;
    public static boolean showHints = true;
    public static boolean keepExif = true;
    public static boolean modified = false;
    public static boolean unsavedChanges = false;
    public static boolean saving = false;
    public static boolean firstLaunch = true;
    public static boolean skipSampling = false;
    public static boolean lockOrientation = false;
    public static boolean lockSwipe = false;
    public static int intensity = -1;
    public static int sampleLevel = 0;
    public static float strokeFeather = 0.4f;
    public static float strokeWidth = 2.4f;
    public ProjectEntity currentProject;
    public final ArrayList<HistoryEntry> undoStack = new ArrayList<>();
    public final ArrayList<HistoryEntry> redoStack = new ArrayList<>();
    public final RectF cropRect = new RectF(0.0f, 0.0f, 100.0f, 100.0f);
    public final RectF tempRect = new RectF();
    public float zoom = 1.0f;
    public boolean showStrokeCircle = true;
    public boolean multiTouch = false;
    public String imagePath;
    public ImageHolder imageHolder;

    /**
     * Recycles and clears the previous preview first, then returns a new holder, or null when the
     * file cannot be decoded; PreviewLoadContinuation stores the result back in cachedPreview.
     */
    public static BitmapHolder loadPreview(String imagePath) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        BitmapHolder bitmapHolder = cachedPreview;
        if (bitmapHolder != null) {
            bitmapHolder.source.recycle();
            bitmapHolder.bitmap.recycle();
            bitmapHolder.mask.recycle();
        }
        BitmapHolder result = null;
        cachedPreview = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        // Bounds-only decode: fills outWidth, outHeight and outMimeType without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int decodedWidth = options.outWidth;
        int decodedHeight = options.outHeight;
        int width;
        int height;
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Orientations 5..8 swap width and height
            if (orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                width = decodedHeight;
                height = decodedWidth;
            } else {
                width = decodedWidth;
                height = decodedHeight;
            }
        } catch (Exception e) {
            // If EXIF cannot be read, the decoded dimensions are used unswapped.
            e.printStackTrace();
            width = decodedWidth;
            height = decodedHeight;
        }
        // With no MIME type from the decoder, one is formed from the file suffix, e.g. photo.webp
        // gives image/webp.
        if (options.outMimeType == null) {
            String suffix = imagePath.substring(imagePath.lastIndexOf(".") + 1);
            Intrinsics.checkNotNullExpressionValue(suffix, "substring(...)");
            options.outMimeType = "image/".concat(suffix);
        }
        String outMimeType = options.outMimeType;
        Intrinsics.checkNotNullExpressionValue(outMimeType, "outMimeType");
        if (!skipSampling) {
            // Target edge: the larger screen side, capped at 1800; sides under 800 become 800, and
            // 800 to 1023 become 1024.
            int max = Math.max(MainActivity.screenWidth, MainActivity.screenHeight);
            if (max > 1800) {
                max = 1800;
            } else if (max < 800) {
                max = 800;
            } else if (max < 1024) {
                max = 1024;
            }
            int largest = width > height ? width : height;
            int scaled = largest;
            int factor = 1;
            // Doubles factor until largest / factor is at most the target. Example: largest 4000
            // and target 1800 give 2000 at factor 2 and 1000 at factor 4, so the loop stops at 4.
            for (; scaled > max; scaled = largest / factor) {
                factor *= 2;
            }
            // Pick the power of two whose scaled size is closest to the target
            if (factor > 1) {
                int distance = Math.abs(scaled - max);
                sampleSize = factor / 2;
                // Continuing: 4000 / 2 = 2000 is 200 from 1800 while 1000 is 800 away, so
                // sampleSize stays 2; a tie picks the larger factor.
                if (Math.abs(largest / sampleSize - max) >= distance) {
                    sampleSize = factor;
                }
            } else {
                sampleSize = factor;
            }
        }
        // The holder gets the full-size oriented width and height, not the sampled bitmap's size.
        Bitmap bitmap = MediaUtils.loadOrientedBitmap(sampleSize, imagePath);
        if (bitmap != null) {
            result = new BitmapHolder(imagePath, bitmap, width, height, outMimeType);
        }
        return result;
    }
}
