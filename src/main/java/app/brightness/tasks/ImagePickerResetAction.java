/*
 * Callback body for the image picker that flips ImageViewModel's skipSampling, a static flag
 * shared across the app. MainFragmentAction clears the same flag when it finishes the activity
 * from the main screen.
 */
package app.brightness.tasks;

import binding.ImagePickerBinding;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;
import app.photo.ImageViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import util.ViewUtils;

public final class ImagePickerResetAction extends Lambda<Unit> implements Function0<Unit>
{
    public final int kind;
    public final ImagePickerFragment fragment;

    public ImagePickerResetAction(ImagePickerFragment fragment, int kind)
    {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        // Kind 0 sets skipSampling and passes the "stk_orw" key with false to
        // ViewUtils.putBooleanPref. Any other kind clears skipSampling and unticks the picker
        // checkbox.
        switch(kind)
        {
            case 0:
                // The flag is set before the preference write, so it is already in place even if
                // putBooleanPref throws.
                ImageViewModel.skipSampling = true;
                ViewUtils.putBooleanPref(fragment.getMainActivity(), "stk_orw", false);
                return Unit.INSTANCE;
            default:
                {
                    ImageViewModel.skipSampling = false;
                    ImagePickerFragment imagePickerFragment = fragment;
                    ImagePickerBinding imagePickerBinding = imagePickerFragment.binding;
                    // binding must be non-null when this runs. checkNotNull throws otherwise,
                    // after skipSampling has already been cleared.
                    Intrinsics.checkNotNull(imagePickerBinding);
                    imagePickerBinding.checkBox.setChecked(false);
                    return Unit.INSTANCE;
                }
        }
    }
}
