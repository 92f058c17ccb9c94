package app.brightness.tasks;

import android.Manifest;
import android.os.Build;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Both actions request image access with requestCode and differ in the owner cast: action 0 asks
 * for read access, the other action again for the permission the denied request asked for.
 * Action 0 needs an ImagePickerFragment, and other values need a MainFragment; the wrong owner
 * type throws ClassCastException.
 */
public final class PermissionRequestAction extends Lambda<Unit> implements Function0<Unit> {
    public final int actionType;
    public final BaseFragment owner;
    public final int requestCode;

    public PermissionRequestAction(BaseFragment owner, int requestCode, int actionType) {
        super(0);
        this.actionType = actionType;
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public final Unit invoke() {
        switch (this.actionType) {
            case 0:
                MainActivity mainActivity = ((ImagePickerFragment) this.owner).getMainActivity();
                // On API 33 and later, READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE for
                // reading images.
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                mainActivity.checkOrRequestPermission(this.requestCode, permission);
                return Unit.INSTANCE;
            default:
                MainActivity activity = ((MainFragment) this.owner).getMainActivity();
                String deniedPermission = activity.getPermissionRequester().getPermission();
                activity.checkOrRequestPermission(this.requestCode, deniedPermission);
                return Unit.INSTANCE;
        }
    }
}
