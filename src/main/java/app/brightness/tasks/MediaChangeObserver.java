/*
 * Bridges ContentObserver notifications to a Kotlin function. Each onChange passes the boxed
 * selfChange flag to the callback, on the thread of the Handler given to the constructor.
 */
package app.brightness.tasks;

import android.database.ContentObserver;
import android.os.Handler;

import app.photo.MediaCallbacks;
import kotlin.jvm.functions.Function1;

public final class MediaChangeObserver extends ContentObserver {
    public final Function1 callback;

    public MediaChangeObserver(MediaCallbacks mediaCallbacks, Handler handler) {
        super(handler);
        this.callback = mediaCallbacks;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.callback.invoke(Boolean.valueOf(selfChange));
    }
}
