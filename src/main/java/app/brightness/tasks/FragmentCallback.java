/*
 * The kind is fixed at construction, so one class backs several adapter and dialog callbacks.
 * invoke casts its argument to what that kind expects, and a wrong type throws ClassCastException.
 */
package app.brightness.tasks;

import android.content.IntentSender;

import androidx.activity.result.IntentSenderRequest;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

import app.photo.MediaItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument callbacks of MyImagesFragment selected by kind. Kind 0 opens the tapped row in the
 * viewer. Kind 1 gets the selection count. Kinds 2 and 3 launch an IntentSender the user must
 * confirm (the MediaStore delete request). Kind 4 gets the new name from the rename dialog.
 */
public final class FragmentCallback extends Lambda implements Function1 {
    public final MyImagesFragment fragment;
    public final int kind;

    public FragmentCallback(MyImagesFragment myImagesFragment, int kind) {
        super(1);
        this.fragment = myImagesFragment;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // obj is a row position; it indexes the list shown when the call is made.
                MediaItem item = this.fragment.adapter.getCurrentList().get(((Number) obj).intValue());
                this.fragment.getMainActivity().viewImage(item);
                return Unit.INSTANCE;
            case 1:
                // obj is the new number of selected rows.
                this.fragment.updateMenuState(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 2:
            case 3:
                // The user's answer comes back to intentLauncher's result callback, not here.
                this.fragment.intentLauncher.launch(new IntentSenderRequest.Builder((IntentSender) obj).build());
                return Unit.INSTANCE;
            default:
                // Every kind from 4 on lands here and expects a String.
                String name = (String) obj;
                ImagesViewModel viewModel = this.fragment.viewModel;
                // The name and the row are kept in the view model, so onPermissionGranted(20) can
                // finish the rename once the storage permission is granted.
                viewModel.pendingName = name;
                // The row is taken at selectedPosition when the name arrives, and it is stored
                // before renameImage is called.
                viewModel.pendingItem = this.fragment.adapter.getCurrentList().get(this.fragment.selectedPosition);
                this.fragment.renameImage(name, viewModel.pendingItem);
                return Unit.INSTANCE;
        }
    }
}
