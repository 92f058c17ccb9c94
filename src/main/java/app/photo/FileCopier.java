/*
 * Copies a file or a whole directory tree and reports whole-number percentages to a Kotlin
 * callback. copyWithProgress first walks the source with computeTotalSize to fill scannedBytes,
 * stores that as totalBytes and keeps the callback in listener, then hands off to copyRecursive.
 * The instance fields are shared progress state, so the size scan must finish before copying,
 * since every percentage divides by totalBytes.
 */
package app.photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FileCopier {
    public Function1<? super Integer, Unit> listener;
    public int bytesCopied;
    public int totalCopied;
    public long totalBytes;
    public int scannedBytes;
    /**
     * Starts at -1 so the first computed percentage, even 0, differs and is reported.
     */
    public int lastPercent = -1;

    /**
     * Failures from the scan or the copy are caught and printed, so the caller learns nothing
     * beyond progress already reported. bytesCopied and lastPercent are not reset here and carry
     * over between calls on the same instance.
     */
    public final void copyWithProgress(File src, File dest, Function1<? super Integer, Unit> progressCallback) {
        String sourcePath;
        try {
            sourcePath = src.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(sourcePath, "getAbsolutePath(...)");
            this.scannedBytes = 0;
            computeTotalSize(sourcePath);
            this.totalBytes = this.scannedBytes;
            this.listener = progressCallback;
            copyRecursive(src, dest);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Directories are created with mkdirs and filled child by child; a source directory that
     * cannot be listed yields an empty destination directory.
     */
    public final void copyRecursive(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) {
                throw new IOException("Cannot create directory " + dest.getAbsolutePath());
            }
            String[] children = src.list();
            if (children != null) {
                int length = children.length;
                for (int i = 0; i < length; i++) {
                    String child = children[i];
                    copyRecursive(new File(src, child), new File(dest, child));
                }
                return;
            }
            return;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent.getAbsolutePath());
        }
        // A file is skipped when names match and timestamps are equal. Below the top call both
        // names come from the same child string, so the timestamp decides, and the setLastModified
        // at the end makes a repeat copy of an unchanged file skip it.
        if (!Intrinsics.areEqual(src.getName(), dest.getName()) || src.lastModified() != dest.lastModified()) {
            InputStream inputStream = new FileInputStream(src);
            OutputStream outputStream = new FileOutputStream(dest);
            byte[] buffer = new byte[2048];
            for (int read = inputStream.read(buffer); read > 0; read = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, read);
                int copied = this.bytesCopied + read;
                this.bytesCopied = copied;
                this.totalCopied += read;
                // Example: totalBytes 4096 with 2048 bytes copied gives (int)(0.5 * 100) = 50; the
                // listener fires only when this value changes.
                int percent = (int) ((copied / (this.totalBytes * 1.0)) * 100);
                if (percent != this.lastPercent) {
                    this.lastPercent = percent;
                    Function1<? super Integer, Unit> progressListener = this.listener;
                    if (progressListener != null) {
                        progressListener.invoke(percent);
                    }
                }
            }
            inputStream.close();
            outputStream.close();
        } else {
            // A skipped file still advances bytesCopied by its source length, so the percentage
            // ends where it would have if the file had been copied.
            int copied = this.bytesCopied + ((int) src.length());
            this.bytesCopied = copied;
            this.totalCopied += (int) dest.length();
            int percent = (int) ((copied / (this.totalBytes * 1.0)) * 100);
            if (percent != this.lastPercent) {
                this.lastPercent = percent;
                Function1<? super Integer, Unit> progressListener = this.listener;
                if (progressListener != null) {
                    progressListener.invoke(percent);
                }
            }
        }
        dest.setLastModified(src.lastModified());
    }

    /**
     * Adds the length of each non-directory entry under path to scannedBytes by recursion; a
     * single file adds its own length. Lengths are summed as int, so totals past Integer.MAX_VALUE
     * wrap, and an unlistable directory adds nothing.
     */
    public final void computeTotalSize(String path) {
        File fileOrDirectory = new File(path);
        if (!fileOrDirectory.isDirectory()) {
            this.scannedBytes += (int) fileOrDirectory.length();
            return;
        }
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    String childPath = child.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(childPath, "getAbsolutePath(...)");
                    computeTotalSize(childPath);
                } else {
                    this.scannedBytes = (int) child.length() + this.scannedBytes;
                }
            }
        }
    }
}
