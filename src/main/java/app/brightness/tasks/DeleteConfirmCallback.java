/*
 * Runs the deletes synchronously on the calling thread, one item at a time. Callers pass the items
 * and an optional follow-up.
 */
package app.brightness.tasks;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

import java.io.File;
import java.util.List;

import app.photo.MediaItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Deletes the given images: a MediaStore row through the content resolver, a file without a row
 * from disk. Then runs next, when there is one. The MediaStore observer reloads the list.
 */
public final class DeleteConfirmCallback extends Lambda implements Function0 {
    public final List items;
    public final MyImagesFragment fragment;
    public final Function0 next;

    public DeleteConfirmCallback(List items, MyImagesFragment myImagesFragment, Function0 next) {
        super(0);
        this.items = items;
        this.fragment = myImagesFragment;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        for (Object obj : this.items) {
            MediaItem item = (MediaItem) obj;
            try {
                // A mediaId of -1 marks an item with no MediaStore row, which has only its file
                // path.
                if (item.mediaId != -1L) {
                    this.fragment.getMainActivity().getContentResolver().delete(item.resolveUri(), null, null);
                } else {
                    new File(item.filePath).delete();
                }
            } catch (Exception e) {
                // A failure is printed and the loop moves on, so one bad item does not stop the
                // rest.
                e.printStackTrace();
            }
        }
        // next runs no matter how each delete went.
        if (this.next != null) {
            this.next.invoke();
        }
        return Unit.INSTANCE;
    }
}
