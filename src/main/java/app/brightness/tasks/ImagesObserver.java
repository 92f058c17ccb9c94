/*
 * Turns each delivered list into screen state in one pass. The wait screen goes away even for an
 * empty list, and the selection count is reset before the new list is submitted.
 */
package app.brightness.tasks;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

import java.util.List;
import util.ViewUtils;

/**
 * Receives each image list loaded by ImagesViewModel: hands it to the adapter, hides the wait
 * screen, shows the empty message for an empty list, and resets the selection count and menu.
 */
public final class ImagesObserver implements Observer {
    public final MyImagesFragment fragment;

    public ImagesObserver(MyImagesFragment myImagesFragment) {
        this.fragment = myImagesFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The raw Observer receives an Object, so anything other than a List fails this cast.
        List list = (List) obj;
        MyImagesFragment fragment = this.fragment;
        fragment.getMainActivity().hidePleaseWaitScreen();
        TextView emptyView = fragment.binding.emptyView;
        if (list.isEmpty()) {
            ViewUtils.show(emptyView);
        } else {
            ViewUtils.hide(emptyView);
        }
        // Reset before the differ runs, so the menu update in the callback starts from a count of
        // zero.
        fragment.adapter.selectedCount = 0;
        // The menu is updated once the differ holds the new list, since it reads the adapter's list.
        fragment.adapter.differ.submitList(list, () -> fragment.updateMenuState(0));
    }
}
