/*
 * Holds the image-grid state. loadImages registers, only once, a MediaChangeObserver on the
 * external images URI that forwards changes to MediaCallbacks built around this view model. It
 * then launches LoadImagesJob on the IO dispatcher, which fills images. onCleared unregisters that
 * observer. requestDelete gets a delete request from MediaStore that the user must confirm, and
 * posts its IntentSender to deleteIntent for the UI to launch.
 */
package app.brightness.tasks;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.pellania.adjustbrightness.MainActivity;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import app.photo.MediaCallbacks;
import app.photo.MediaItem;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.Collection;

public final class ImagesViewModel extends AndroidViewModel {
    /**
     * LoadImagesJob queries exactly these columns, and FileUtils.itemFromCursor reads each row
     * from them.
     */
    public static final String[] PROJECTION = {"_id", "_size", MainActivity.displayNameColumn, "_data"};
    /**
     * Must be assigned before a LoadImagesJob finishes, or its checkNotNull throws.
     */
    public MutableLiveData images;
    public MediaChangeObserver mediaObserver;
    public MediaItem pendingItem;
    public String pendingName;
    public int pageIndex;
    /**
     * An empty query means no name filter; any other text becomes a LIKE match on the display
     * name.
     */
    public String searchQuery = "";

    public final MutableLiveData deleteIntent = new MutableLiveData();

    public final MutableLiveData permissionState = new MutableLiveData();


    public ImagesViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    @Override
    protected final void onCleared() {
        // The observer exists only once loadImages has run, so there is nothing to unregister
        // before that.
        if (mediaObserver != null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            MediaChangeObserver mediaChangeObserver = mediaObserver;
            Intrinsics.checkNotNull(mediaChangeObserver);
            contentResolver.unregisterContentObserver(mediaChangeObserver);
        }
    }

    public final void requestDelete(Collection uris) {
        // MediaStore.createDeleteRequest exists only from API level 30.
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(getApplication().getContentResolver(), uris);
        Intrinsics.checkNotNullExpressionValue(pendingIntent, "createDeleteRequest(...)");
        // postValue lets this be called from any thread; observers receive the value on the main
        // thread.
        deleteIntent.postValue(pendingIntent.getIntentSender());
    }

    public final void loadImages() {
        // The guard keeps repeated loads from stacking up several observers on the same URI.
        if (mediaObserver == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            MediaCallbacks mediaCallbacks = new MediaCallbacks(this, 5);
            // The caller's thread must have a Looper, or checkNotNull throws; onChange is then
            // delivered on that thread.
            Looper myLooper = Looper.myLooper();
            Intrinsics.checkNotNull(myLooper);
            MediaChangeObserver mediaChangeObserver = new MediaChangeObserver(mediaCallbacks, new Handler(myLooper));
            // true also reports changes to individual image URIs below the collection URI.
            contentResolver.registerContentObserver(uri, true, mediaChangeObserver);
            mediaObserver = mediaChangeObserver;
        }
        // The query itself runs on Dispatchers.IO, not on the caller's thread.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadImagesJob(this, null));
    }
}
