package app.brightness.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import async.CoroutineScope;
import continuation.Continuation;
import core.Unit;
import coroutines.SuspendLambda;
import files.FileUtils;
import functions.Function2;
import runtime.NullChecks;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Coroutine body that queries MediaStore for this app's saved images, optionally narrowed by the
 * search text, and passes the resulting list to viewModel.images.
 */
public final class LoadImagesJob extends SuspendLambda implements Function2 {
    public final ImagesViewModel viewModel;

    public LoadImagesJob(ImagesViewModel imagesViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = imagesViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadImagesJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        com.bumptech.glide.c.H(obj);
        ArrayList arrayList = new ArrayList();
        ImagesViewModel viewModel = this.viewModel;
        String[] projection = ImagesViewModel.PROJECTION;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList selectionArgs = new ArrayList();
        String selection = "description LIKE ?";
        String folder = "AdjustBrightness";
        // Above API 28, images are matched by their relative path, for example "Pictures/<app
        // name>/" with the trailing slash. Older releases instead match the description column
        // against the fixed folder string.
        if (Build.VERSION.SDK_INT > 28) {
            selection = "relative_path = ?";
            Context context = viewModel.d();
            folder = Environment.DIRECTORY_PICTURES + "/" + context.getResources().getString(R.string.app_name) + "/";
        }
        // An empty query keeps only the folder filter. Otherwise the query is lower-cased and
        // wrapped in % wildcards, so "Sun" becomes "%sun%", and ANDed with a LIKE on the name
        // column. Arguments are added in the same order as the two ? placeholders.
        if (viewModel.searchQuery.length() > 0) {
            String query = viewModel.searchQuery;
            Locale locale = Locale.getDefault();
            NullChecks.checkExpressionValue("getDefault(...)", locale);
            String lowerCase = query.toLowerCase(locale);
            NullChecks.checkExpressionValue("toLowerCase(...)", lowerCase);
            viewModel.searchQuery = ToastUtils.concat("%", lowerCase, "%");
            selection = "((" + selection + ") AND (" + MainActivity.NAME_COLUMN + " LIKE ?))";
            selectionArgs.add(folder);
            selectionArgs.add(viewModel.searchQuery);
        } else {
            selection = "(" + selection + ")";
            selectionArgs.add(folder);
        }
        String[] args = (String[]) selectionArgs.toArray(new String[0]);
        // Rows come back newest first by _id. A null cursor leaves the list empty, and that empty
        // list is still handed to images.
        Cursor cursor = viewModel.d().getContentResolver().query(uri, ImagesViewModel.PROJECTION, selection, args, "_id DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                arrayList.add(FileUtils.readImage(viewModel.d(), cursor));
            }
            cursor.close();
        }
        androidx.lifecycle.E_2 images = viewModel.images;
        NullChecks.checkNotNull(images);
        images.g(arrayList);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadImagesJob(viewModel, continuation);
    }
}
