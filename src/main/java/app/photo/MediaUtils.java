/*
 * Static file and media helpers for importing, decoding and storing project images. Picker results
 * flow from parsePickerResult, which turns an activity result into Uris, to importUris, which
 * copies each Uri's content into the current project folder and reports progress and paths to an
 * ImportCallback. loadOrientedBitmap decodes a file and applies its EXIF orientation,
 * canAccessFile decides whether a path lies in app storage or is readable, and the rest locate or
 * create project folders and format sizes. pendingPath is never assigned here; parsePickerResult
 * reads it for request code 20.
 */
package app.photo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import com.pellania.adjustbrightness.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaUtils {
    public static String pendingPath;

    // Deletes the contents of the directory; the directory itself is kept.
    public static void deleteRecursively(File directory) {
        // listFiles returns null for an unreadable directory, and checkNotNull then throws
        // NullPointerException. Children go before their parent because File.delete fails on a
        // non-empty directory; failed deletes are ignored.
        if (directory.isDirectory()) {
            File[] entries = directory.listFiles();
            Intrinsics.checkNotNull(entries);
            for (File file : entries) {
                if (file.isDirectory()) {
                    // The second level is handled inline and deeper levels by recursion, so any
                    // depth is removed.
                    File[] children = file.listFiles();
                    Intrinsics.checkNotNull(children);
                    for (File child : children) {
                        if (child.isDirectory()) {
                            deleteRecursively(child);
                            child.delete();
                        } else {
                            child.delete();
                        }
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns true when the absolute path starts with the app's internal or external files
     * directory path. Any other path counts as accessible only up to API 28 and only if readable;
     * above that it is refused outright.
     */
    public static boolean canAccessFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        File internalDir = context.getFilesDir();
        // May be null when shared storage is unavailable, in which case that prefix check is
        // skipped.
        File externalDir = context.getExternalFilesDir(null);
        String filePath = file.getAbsolutePath();
        Intrinsics.checkNotNull(filePath);
        String internalPath = internalDir.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(internalPath, "getAbsolutePath(...)");
        if (filePath.startsWith(internalPath)) {
            return true;
        }
        if (externalDir != null) {
            String externalPath = externalDir.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(externalPath, "getAbsolutePath(...)");
            if (filePath.startsWith(externalPath)) {
                return true;
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return false;
        }
        return file.canRead();
    }

    /**
     * Decodes a mutable bitmap at the given sample size and applies the EXIF orientation as a
     * matrix. Returns null when decoding fails; unreadable EXIF leaves the bitmap as decoded.
     */
    public static Bitmap loadOrientedBitmap(int sampleSize, String imagePath) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = null;
        boolean doFix = true;
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix orientationMatrix = new Matrix();
            doFix = true;
            // Each orientation maps to a rotation, a horizontal mirror, or a rotation followed by
            // a mirror, e.g. TRANSPOSE is 90 degrees then mirrored; NORMAL and unknown values set
            // no matrix.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    orientationMatrix.setScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientationMatrix.setRotate(180.0f);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    orientationMatrix.setRotate(180.0f);
                    orientationMatrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    orientationMatrix.setRotate(90.0f);
                    orientationMatrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientationMatrix.setRotate(90.0f);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    orientationMatrix.setRotate(-90.0f);
                    orientationMatrix.postScale(-1.0f, 1.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientationMatrix.setRotate(-90.0f);
                    break;
                default:
                    doFix = false;
                    break;
            }
            if (doFix) {
                matrix = orientationMatrix;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (matrix != null) {
            // A filtered, transformed copy is built; the source is recycled only if a different
            // object came back, so the returned bitmap is never one that was recycled.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(...)");
            if (!bitmap.equals(rotated)) {
                bitmap.recycle();
            }
            return rotated;
        }
        return bitmap;
    }

    /**
     * Returns the internal currProj folder, creating it if absent; the mkdir result is not
     * checked, so the folder may still be missing.
     */
    public static File getCurrentProjectDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File rootDir = new File(context.getFilesDir(), "currProj");
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        return rootDir;
    }

    /**
     * Binary units with one decimal, and US locale so the separator is a dot. Examples: 1023 gives
     * 1023 bytes, 1536 gives 1.5 KB, 3145728 gives 3.0 MB; negative counts fall into the bytes
     * case.
     */
    public static String formatFileSize(long byteCount) {
        if (byteCount < 1024) {
            return byteCount + " bytes";
        }
        if (byteCount < 1048576) {
            float kilobytes = byteCount / 1024.0f;
            return String.format(Locale.US, "%.1f KB", Arrays.copyOf(new Object[]{Float.valueOf(kilobytes)}, 1));
        }
        if (byteCount < 1073741824) {
            float megabytes = byteCount / 1048576.0f;
            return String.format(Locale.US, "%.1f MB", Arrays.copyOf(new Object[]{Float.valueOf(megabytes)}, 1));
        }
        float gigabytes = byteCount / 1.0737418E9f;
        return String.format(Locale.US, "%.1f GB", Arrays.copyOf(new Object[]{Float.valueOf(gigabytes)}, 1));
    }

    /**
     * Turns an activity result into a raw list of Uri objects, empty when nothing applies. Request
     * 40 needs RESULT_OK, requests 30 and 10 are handled whatever the result code, and request 20
     * needs RESULT_OK and uses pendingPath. For 30 and 10, ClipData wins over getData, which wins
     * over a '|'-separated path string in the extra named data.
     */
    public static ArrayList parsePickerResult(int requestCode, int resultCode, Intent data) {
        ArrayList paths = new ArrayList();
        // On this path the intent must be present.
        if (resultCode == Activity.RESULT_OK && requestCode == 40) {
            Intrinsics.checkNotNull(data);
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                Intrinsics.checkNotNull(clipData);
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    paths.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                Intrinsics.checkNotNull(uri);
                paths.add(uri);
            }
            return paths;
        }
        // Stays empty when every split entry is empty, so an empty extra adds no Uri.
        List trimmedPaths = CollectionsKt.emptyList();
        if (requestCode == 30) {
            if (data == null) {
                return paths;
            }
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                Intrinsics.checkNotNull(clipData);
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    paths.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                Intrinsics.checkNotNull(uri);
                paths.add(uri);
            } else {
                String resultPaths = data.getStringExtra("data");
                // A missing extra returns the empty list here, whereas request 10 below throws on
                // it through checkNotNull.
                if (resultPaths == null) {
                    return paths;
                }
                // Split on '|'
                Pattern separator = Pattern.compile("\\|");
                Intrinsics.checkNotNullExpressionValue(separator, "compile(...)");
                Matcher matcher = separator.matcher(resultPaths);
                List parts;
                // Splits keeping all pieces: "a|b||" yields a, b and two empty strings, and a
                // string with no '|' yields a single piece.
                if (!matcher.find()) {
                    parts = CollectionsKt.listOf(resultPaths.toString());
                } else {
                    ArrayList pieces = new ArrayList<>(10);
                    int start = 0;
                    do {
                        pieces.add(resultPaths.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    pieces.add(resultPaths.subSequence(start, resultPaths.length()).toString());
                    parts = pieces;
                }
                // Drop trailing empty entries
                if (!parts.isEmpty()) {
                    ListIterator listIterator = parts.listIterator(parts.size());
                    while (listIterator.hasPrevious()) {
                        // Scanning back from the end, the first non-empty entry fixes how many to
                        // keep: for a, b, "", "" previous() returns b at index 1, nextIndex() is
                        // 1, so take keeps 2. Empty entries between non-empty ones remain.
                        if (((String) listIterator.previous()).length() != 0) {
                            trimmedPaths = CollectionsKt.take(parts, listIterator.nextIndex() + 1);
                            break;
                        }
                    }
                }
                String[] absolutePaths = (String[]) trimmedPaths.toArray(new String[0]);
                int length = absolutePaths.length;
                for (int i = 0; i < length; i++) {
                    String path = absolutePaths[i];
                    paths.add(Uri.fromFile(new File(path)));
                }
            }
        } else if (requestCode == 10) {
            if (data == null) {
                return paths;
            }
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                Intrinsics.checkNotNull(clipData);
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    paths.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                Intrinsics.checkNotNull(uri);
                paths.add(uri);
            } else {
                String resultPaths = data.getStringExtra("data");
                // A missing extra throws NullPointerException here.
                Intrinsics.checkNotNull(resultPaths);
                // Split on '|'
                Pattern separator = Pattern.compile("\\|");
                Intrinsics.checkNotNullExpressionValue(separator, "compile(...)");
                Matcher matcher = separator.matcher(resultPaths);
                List parts;
                if (!matcher.find()) {
                    parts = CollectionsKt.listOf(resultPaths.toString());
                } else {
                    ArrayList pieces = new ArrayList<>(10);
                    int start = 0;
                    do {
                        pieces.add(resultPaths.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    pieces.add(resultPaths.subSequence(start, resultPaths.length()).toString());
                    parts = pieces;
                }
                // Drop trailing empty entries
                if (!parts.isEmpty()) {
                    ListIterator listIterator = parts.listIterator(parts.size());
                    while (listIterator.hasPrevious()) {
                        if (((String) listIterator.previous()).length() != 0) {
                            trimmedPaths = CollectionsKt.take(parts, listIterator.nextIndex() + 1);
                            break;
                        }
                    }
                }
                String[] absolutePaths = (String[]) trimmedPaths.toArray(new String[0]);
                int length = absolutePaths.length;
                for (int i = 0; i < length; i++) {
                    String path = absolutePaths[i];
                    paths.add(Uri.fromFile(new File(path)));
                }
            }
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // pendingPath is trimmed of surrounding whitespace before becoming a file Uri; a null
            // value adds nothing.
            String path = pendingPath;
            if (path != null) {
                paths.add(Uri.fromFile(new File(StringsKt.trim(path).toString())));
            }
        }
        return paths;
    }

    /**
     * Points into Projects/<folder>: framebuffer.png when screenshot is true, otherwise
     * thumbnail.webp. Only the Projects root is created, not the project folder.
     */
    public static File getProjectFile(MainActivity activity, String projectFolderName, boolean screenshot) {
        Intrinsics.checkNotNullParameter(projectFolderName, "projFolderName");
        File projectsDir = getProjectsRoot(activity);
        File currentDir = new File(projectsDir, projectFolderName);
        if (screenshot) {
            return new File(currentDir, "framebuffer.png");
        }
        return new File(currentDir, "thumbnail.webp");
    }

    /**
     * Prefers the external app files directory and falls back to internal storage when that is
     * unavailable, creating Projects beneath it if absent.
     */
    public static File getProjectsRoot(MainActivity activity) {
        File parent = activity.getExternalFilesDir(null);
        if (parent == null) {
            parent = activity.getFilesDir();
        }
        File projectsRoot = new File(parent, "Projects");
        if (!projectsRoot.exists()) {
            projectsRoot.mkdir();
        }
        return projectsRoot;
    }

    /**
     * Copies each Uri's content into the current project folder synchronously on the calling
     * thread, reporting progress per Uri, then calls onComplete with the absolute paths of the
     * files produced. A Uri that cannot be queried or opened still counts toward progress but adds
     * no path. An empty list reports no progress and completes with an empty list.
     */
    public static void importUris(Context context, List uris, ImportCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uris, "uris");
        ArrayList paths = new ArrayList();
        int total = uris.size();
        int current = 0;
        int lastPercent = -1;
        for (Uri uri : (List<Uri>) uris) {
            ContentResolver contentResolver = context.getContentResolver();
            // The extension comes from the provider's MIME type when MimeTypeMap knows it.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            String importedPath = null;
            copy:
            {
                Cursor cursor;
                try {
                    // A query that throws skips the copy for this Uri.
                    cursor = contentResolver.query(uri, null, null, null, null);
                } catch (Exception exception) {
                    break copy;
                }
                String displayName = null;
                if (cursor != null) {
                    try {
                        // Reads the display name from the first row; any failure is printed and
                        // leaves displayName null, and the cursor is closed either way.
                        int columnIndex = cursor.getColumnIndex("_display_name");
                        cursor.moveToFirst();
                        displayName = cursor.getString(columnIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                // Used only when the MIME type gave nothing: the display name's suffix after a dot
                // is taken, and "png" is used when no display name with a dot is available.
                if (extension == null) {
                    if (displayName != null && displayName.contains(".")) {
                        int dotIndex = displayName.lastIndexOf(".");
                        if (dotIndex != -1) {
                            extension = displayName.substring(dotIndex + 1);
                            Intrinsics.checkNotNullExpressionValue(extension, "substring(...)");
                        }
                    } else {
                        extension = "png";
                    }
                }
                File projectDir = getCurrentProjectDir(context);
                // The folder is emptied until the first Uri is copied, so the first path reported
                // to onComplete stays on disk after a multi-Uri import.
                if (paths.isEmpty()) deleteRecursively(projectDir);
                // Files are named by extension only, e.g. photo.jpg, so within one import a later
                // Uri with the same extension finds the file present and reports its path without
                // copying.
                String fileName = ("photo." + extension).replace("%", "_");
                // The extension may come from a provider's display name; keep the file inside the project folder
                fileName = fileName.replace('/', '_');
                File outFile = new File(projectDir, fileName);
                if (outFile.exists()) {
                    importedPath = outFile.getAbsolutePath();
                } else {
                    InputStream inputStream;
                    try {
                        inputStream = contentResolver.openInputStream(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break copy;
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(outFile);
                        byte[] buffer = new byte[4096];
                        Intrinsics.checkNotNull(inputStream);
                        // Copies in 4096-byte chunks until read returns -1; a zero-length read
                        // writes nothing and continues.
                        for (int read = inputStream.read(buffer, 0, 4096); read >= 0; read = inputStream.read(buffer, 0, 4096)) {
                            out.write(buffer, 0, read);
                        }
                        out.close();
                        importedPath = outFile.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null stream or a failed read leaves no file, so nothing is reported.
                        outFile.delete();
                    }
                    // The input stream is closed in its own try, so it is released even after a
                    // failed copy; close errors are only printed.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (importedPath != null) {
                paths.add(importedPath);
            }
            current++;
            // Percent of Uris processed, reported only on change. Example: three Uris give 33, 66
            // and 100.
            int percent = (int) ((current / (total * 1.0f)) * 100);
            if (percent != lastPercent) {
                callback.onProgress(percent);
                lastPercent = percent;
            }
        }
        callback.onComplete(paths);
    }
}
