/*
 * Queries MediaStore for the app's own images, optionally narrowed by a substring of the display
 * name, and posts the rows converted by FileUtils.itemFromCursor to viewModel.images. Above
 * Android 9 it matches relative_path against Pictures/ plus the app name; on older releases it
 * matches the description column against AdjustBrightness. Rows come newest first by descending
 * _id.
 */
package app.brightness.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import utils.FileUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class LoadImagesJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ImagesViewModel viewModel;

    public LoadImagesJob(ImagesViewModel imagesViewModel, Continuation<Object> continuation) {
        super(2, continuation);
        this.viewModel = imagesViewModel;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((LoadImagesJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList items = new ArrayList();
        ImagesViewModel viewModel = this.viewModel;
        String[] projection = ImagesViewModel.PROJECTION;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList selectionArgs = new ArrayList();
        // Without wildcards, this LIKE matches only the whole value; in SQLite it ignores case for
        // ASCII letters.
        String selection = "description LIKE ?";
        String folder = "AdjustBrightness";
        // Greater than P means API 29 and up, where MediaStore stores relative_path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            selection = "relative_path = ?";
            Context context = viewModel.getApplication();
            // The trailing slash is needed because relative_path values end with one. For example,
            // an app name of X gives Pictures/X/.
            folder = Environment.DIRECTORY_PICTURES + "/" + context.getResources().getString(R.string.app_name) + "/";
        }
        if (viewModel.searchQuery.length() > 0) {
            String query = viewModel.searchQuery;
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerCase = query.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            // The pattern stays local, so viewModel.searchQuery keeps the text the user typed.
            String pattern = "%" + lowerCase + "%";
            // Placeholders are filled in order, so folder is added before the name pattern. For
            // example, the query "Sun" becomes the pattern %sun%.
            selection = "((" + selection + ") AND (" + MainActivity.displayNameColumn + " LIKE ?))";
            selectionArgs.add(folder);
            selectionArgs.add(pattern);
        } else {
            // Without a search, only the folder condition is used, with one argument.
            selection = "(" + selection + ")";
            selectionArgs.add(folder);
        }
        String[] args = (String[]) selectionArgs.toArray(new String[0]);
        Cursor cursor = viewModel.getApplication().getContentResolver().query(uri, projection, selection, args, "_id DESC");
        // A null cursor still posts a list, which is then empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(FileUtils.itemFromCursor(viewModel.getApplication(), cursor));
            }
            cursor.close();
        }
        MutableLiveData images = viewModel.images;
        Intrinsics.checkNotNull(images);
        // postValue is needed because this runs on an IO thread, not the main thread.
        images.postValue(items);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The job keeps only the view model, so the object argument is ignored.
        return new LoadImagesJob(viewModel, continuation);
    }
}
