package app.brightness.tasks;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pellania.adjustbrightness.MainActivity;

import app.photo.MediaCallbacks;
import app.photo.PhotoState;
import async.CoroutineBuilders;
import async.Dispatchers;
import runtime.NullChecks;

import java.util.ArrayList;

/**
 * Holds the image list, the MediaStore observer and the delete and permission results for the
 * images screen.
 */
public final class ImagesViewModel extends androidx.lifecycle.a_2 {
    /**
     * Column order used by every image query in LoadImagesJob.
     */
    public static final String[] PROJECTION = {"_id", "_size", MainActivity.NAME_COLUMN, "_data"};
    public androidx.lifecycle.E_2 images;
    public MediaChangeObserver mediaObserver;
    public PhotoState fragment;
    public String pendingName;
    public int pageIndex;
    public String searchQuery = "";

    public final androidx.lifecycle.E_2 deleteIntent = new androidx.lifecycle.E_2();

    public final androidx.lifecycle.E_2 permissionState = new androidx.lifecycle.E_2();


    public ImagesViewModel(Application application) {
        super(application);
        NullChecks.checkParameter("application", application);
    }

    /**
     * Unregisters the observer only when loadImages has registered one; otherwise there is nothing
     * to undo.
     */
    @Override
    public final void b() {
        if (mediaObserver != null) {
            ContentResolver contentResolver = d().getContentResolver();
            MediaChangeObserver mediaChangeObserver = mediaObserver;
            NullChecks.checkNotNull(mediaChangeObserver);
            contentResolver.unregisterContentObserver(mediaChangeObserver);
        }
    }

    /**
     * MediaStore.createDeleteRequest exists only from API 30, so this must not be reached on older
     * releases.
     */
    public final void requestDelete(ArrayList arrayList) {
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(d().getContentResolver(), arrayList);
        NullChecks.checkExpressionValue("createDeleteRequest(...)", pendingIntent);
        deleteIntent.g(pendingIntent.getIntentSender());
    }

    /**
     * The observer is registered only on the first call and watches the external images URI and
     * all descendants. Later calls only start another load. Looper.myLooper() must be non-null, so
     * the first call has to come from a looper thread.
     */
    public final void loadImages() {
        if (mediaObserver == null) {
            ContentResolver contentResolver = d().getContentResolver();
            NullChecks.checkExpressionValue("getContentResolver(...)", contentResolver);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            NullChecks.checkExpressionValue("EXTERNAL_CONTENT_URI", uri);
            MediaCallbacks mediaCallbacks = new MediaCallbacks(this, 5);
            Looper myLooper = Looper.myLooper();
            NullChecks.checkNotNull(myLooper);
            MediaChangeObserver mediaChangeObserver = new MediaChangeObserver(mediaCallbacks, new Handler(myLooper));
            contentResolver.registerContentObserver(uri, true, mediaChangeObserver);
            mediaObserver = mediaChangeObserver;
        }
        // The query itself runs on Dispatchers.background, not on the caller's thread.
        CoroutineBuilders.launch(androidx.lifecycle.T_2.h(this), Dispatchers.background, new LoadImagesJob(this, null), 2);
    }
}
