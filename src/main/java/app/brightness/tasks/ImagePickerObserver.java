package app.brightness.tasks;

import android.widget.LinearLayout;

import binding.ImagePickerBinding;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;

/**
 * Observer body for the image picker. Kind 0 reacts to status values and any other kind reacts to
 * progress values.
 */
public final class ImagePickerObserver extends r3.g_2 implements q3.l_2
{
    public final int kind;
    public final ImagePickerFragment fragment;

    public ImagePickerObserver(ImagePickerFragment fragment, int kind)
    {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object g(Object obj)
    {
        ImagePickerFragment imagePickerFragment = fragment;
        switch(kind)
        {
            case 0:
                {
                    Integer status = (Integer) obj;
                    // Status 1 dims the layout to 0.3 and shows the wait screen. Status 2 shows a
                    // toast and sets status back to 0. Status 3 opens selectedPath. Anything else,
                    // including null and 0, restores full opacity and hides the wait screen.
                    if (status == null || status.intValue() != 1)
                    {
                        if (status != null && status.intValue() == 2)
                        {
                            imagePickerFragment.getMainActivity().showToastMessage();
                            ImagePickerViewModel vm = imagePickerFragment.viewModel;

                            if (vm == null)
                            {
                                r3.f.i("vm");
                                throw null;
                            }
                            Integer zero = 0;
                            vm.statusLiveData.h(zero);
                        } else if (status != null && status.intValue() == 3)
                        {
                            ImagePickerViewModel vm = imagePickerFragment.viewModel;

                            if (vm == null)
                            {
                                r3.f.i("vm");
                                throw null;
                            }
                            // selectedPath has to be set before status 3 arrives, because it
                            // becomes the activity's imagePath.
                            String string = vm.selectedPath;
                            r3.f.c(string);
                            MainActivity mainActivity = imagePickerFragment.getMainActivity();
                            // restoreNeeded is cleared before the new path is stored and the
                            // fragment refreshed.
                            mainActivity.restoreNeeded = false;
                            imagePickerFragment.getMainActivity().getViewModel().imagePath = string;
                            imagePickerFragment.refresh();
                        } else
                        {
                            ImagePickerBinding imagePickerBinding = imagePickerFragment.binding;
                            r3.f.c(imagePickerBinding);
                            ((LinearLayout) imagePickerBinding.layout).setAlpha(1.0f);
                            imagePickerFragment.getMainActivity().hidePleaseWaitScreen();
                        }
                    } else
                    {
                        ImagePickerBinding imagePickerBinding2 = imagePickerFragment.binding;
                        r3.f.c(imagePickerBinding2);
                        ((LinearLayout) imagePickerBinding2.layout).setAlpha(0.3f);
                        MainActivity.showPleaseWaitScreen(imagePickerFragment.getMainActivity());
                    }
                    return f3.h_2.c;
                }
            default:
                {
                    Integer progress = (Integer) obj;
                    ImagePickerViewModel vm = imagePickerFragment.viewModel;

                    if (vm == null)
                    {
                        r3.f.i("vm");
                        throw null;
                    }
                    Integer status = (Integer) vm.statusLiveData.d();
                    // Progress is forwarded only while status is 1. A progress value that arrives
                    // while status is null or any other value is dropped.
                    if (status != null && status.intValue() == 1)
                    {
                        MainActivity mainActivity = imagePickerFragment.getMainActivity();
                        r3.f.c(progress);
                        mainActivity.updateProgress(progress);
                    }
                    return f3.h_2.c;
                }
        }
    }
}
