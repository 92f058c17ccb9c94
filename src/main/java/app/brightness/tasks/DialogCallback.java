/*
 * Builds the list of items to delete, then runs DeleteConfirmCallback synchronously with no
 * follow-up, so the list reloads only through the MediaStore observer.
 */
package app.brightness.tasks;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

import java.util.ArrayList;
import java.util.List;

import app.photo.MediaItem;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Confirmed deletes of MyImagesFragment where no MediaStore delete request is used: kind 0 deletes
 * the row of the popup menu, kind 1 the selected rows.
 */
public final class DialogCallback extends Lambda implements Function0 {
    public final MyImagesFragment fragment;
    public final int kind;

    public DialogCallback(MyImagesFragment myImagesFragment, int kind) {
        super(0);
        this.fragment = myImagesFragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        List items = this.fragment.adapter.getCurrentList();
        ArrayList<Object> list = new ArrayList<Object>();
        if (this.kind == 0) {
            // selectedPosition indexes the list now shown; a position out of range throws.
            list.add(items.get(this.fragment.selectedPosition));
        } else {
            // Every kind other than 0 collects rows by their selected flag. With none selected,
            // nothing is deleted.
            for (Object next : items) {
                if (((MediaItem) next).selected) {
                    list.add(next);
                }
            }
        }
        return new DeleteConfirmCallback(list, this.fragment, null).invoke();
    }
}
