package app.brightness.tasks;

import android.widget.CheckBox;

import binding.ImagePickerBinding;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;
import app.photo.ImageViewModel;

/**
 * Zero-argument action for the image picker; kind picks the branch, and every kind other than 0
 * behaves the same.
 */
public final class ImagePickerResetAction extends r3.g_2 implements q3.a_2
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
    public final Object b() {
        // Kind 0 sets skipSampling and passes the "stk_orw" key with false to
        // com.bumptech.glide.f.w. Any other kind clears skipSampling and unticks the picker
        // checkbox.
        switch(kind)
        {
            case 0:
                ImageViewModel.skipSampling = true;
                com.bumptech.glide.f.w(fragment.getMainActivity(), "stk_orw", false);
                return f3.h_2.c;
            default:
                {
                    ImageViewModel.skipSampling = false;
                    ImagePickerFragment imagePickerFragment = fragment;
                    ImagePickerBinding imagePickerBinding = imagePickerFragment.binding;
                    r3.f.c(imagePickerBinding);
                    ((CheckBox) imagePickerBinding.checkBox).setChecked(false);
                    return f3.h_2.c;
                }
        }
    }
}
