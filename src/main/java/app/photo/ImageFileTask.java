/*
 * Coroutine body with no suspension points, so the rename runs on whatever thread executes it. It
 * returns Unit on every path; exceptions are printed and not rethrown.
 */
package app.photo;

import android.content.ContentValues;
import android.os.Build;

import com.pellania.adjustbrightness.MainActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Renames an image to newName. Up to API 28 the file itself is renamed and its MediaStore row
 * follows; from API 29 the row's display name is updated and MediaStore renames the file. The
 * MediaStore observer of the images screen then reloads the list.
 */
public final class ImageFileTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final MediaItem item;
    public final String newName;

    public ImageFileTask(MainActivity activity, MediaItem item, String newName, Continuation<Object> continuation) {
        super(2, continuation);
        this.activity = activity;
        this.item = item;
        this.newName = newName;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ImageFileTask(this.activity, this.item, this.newName, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ImageFileTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            ContentValues values = new ContentValues();
            // newName is used verbatim as both the display name and the file name, so any
            // extension must be part of it.
            values.put(MainActivity.displayNameColumn, this.newName);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                File file = new File(this.item.filePath);
                // The file stays in the same folder, so Pictures/a.jpg renamed with "b.jpg"
                // becomes Pictures/b.jpg.
                File renamed = new File(file.getParentFile(), this.newName);
                if (!file.renameTo(renamed)) {
                    // When the file rename fails, filePath and the MediaStore row are both left
                    // untouched.
                    return Unit.INSTANCE;
                }
                this.item.filePath = renamed.getAbsolutePath();
                // On these versions, the row's _data path is rewritten to match the renamed file.
                values.put("_data", this.item.filePath);
            }
            // With mediaId -1, no row is updated: on API 28 and below only the file is renamed,
            // and from API 29 nothing changes.
            if (this.item.mediaId != -1L) {
                this.activity.getContentResolver().update(this.item.resolveUri(), values, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
