/*
 * Describes one picked image and turns it into a Uri for sharing. A MediaStore id other than -1
 * yields a content Uri in the external images collection; otherwise the file path is used, through
 * FileProvider on newer releases when the app can access the file, and as a plain file Uri in the
 * other cases.
 */
package app.photo;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class MediaItem {
    public String displayName;
    public String mimeType;
    public String filePath;
    public long mediaId;
    public boolean selected;

    public final Uri getShareableUri(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (this.mediaId != -1) {
            return resolveUri();
        }
        if (!MediaUtils.canAccessFile(context, new File(this.filePath))) {
            return resolveUri();
        }
        if (!MediaUtils.canAccessFile(context, new File(this.filePath))) {
            return resolveUri();
        }
        Uri uriForFile;
        // Up to API 23 a file Uri is returned directly; later releases go through the provider
        // authority, and a provider failure falls back to resolveUri, which gives a file Uri here
        // because mediaId is -1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uriForFile = Uri.fromFile(new File(this.filePath));
        } else {
            try {
                uriForFile = FileProvider.getUriForFile(context, "com.pellania.adjustbrightness.provider", new File(this.filePath));
            } catch (Exception e) {
                uriForFile = resolveUri();
            }
        }
        Intrinsics.checkNotNull(uriForFile);
        return uriForFile;
    }

    public final Uri resolveUri() {
        long id = this.mediaId;
        if (id != -1) {
            Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            Intrinsics.checkNotNull(uriWithAppendedId);
            return uriWithAppendedId;
        }
        Uri uri = Uri.fromFile(new File(this.filePath));
        Intrinsics.checkNotNullExpressionValue(uri, "fromFile(...)");
        return uri;
    }
}
