/*
 * Observer body for the image picker screen, where kind 0 reacts to status values and any other
 * kind reacts to progress values, both through the fragment's ImagePickerViewModel. Status 1 dims
 * the picker and shows the please-wait screen. Status 2 shows the no-viewer toast and resets
 * status to 0. Status 3 passes the selected path to the main activity's view model and leaves the
 * picker. Any other value, null included, restores the picker and hides the wait screen. Progress
 * reaches the activity only while status is 1.
 */
package app.brightness.tasks;

import binding.ImagePickerBinding;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImagePickerObserver extends Lambda<Object> implements Function1<Object, Object>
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
    public final Object invoke(Object obj)
    {
        ImagePickerFragment imagePickerFragment = fragment;
        switch(kind)
        {
            case 0:
                {
                    Integer status = (Integer) obj;
                    // Null and every value other than 1 land in this branch, where the nested
                    // checks split 2, 3 and the rest.
                    if (status == null || status.intValue() != 1)
                    {
                        if (status != null && status.intValue() == 2)
                        {
                            imagePickerFragment.getMainActivity().showNoViewerToast();
                            ImagePickerViewModel vm = imagePickerFragment.viewModel;

                            if (vm == null)
                            {
                                // An unset viewModel throws UninitializedPropertyAccessException
                                // naming it, so the throw null after it is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                            vm.statusLiveData.setValue(0);
                        } else if (status != null && status.intValue() == 3)
                        {
                            ImagePickerViewModel vm = imagePickerFragment.viewModel;

                            if (vm == null)
                            {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                throw null;
                            }
                            // selectedPath must be set before status 3 arrives; checkNotNull
                            // throws otherwise.
                            String path = vm.selectedPath;
                            Intrinsics.checkNotNull(path);
                            MainActivity mainActivity = imagePickerFragment.getMainActivity();
                            // restoreNeeded is cleared and imagePath stored before onBackPressed,
                            // so both are in place when the picker closes.
                            mainActivity.restoreNeeded = false;
                            imagePickerFragment.getMainActivity().getVm().imagePath = path;
                            imagePickerFragment.onBackPressed();
                        } else
                        {
                            ImagePickerBinding binding = imagePickerFragment.binding;
                            Intrinsics.checkNotNull(binding);
                            // Alpha 1.0 undoes the 0.3 dimming applied for status 1.
                            binding.layout.setAlpha(1.0f);
                            imagePickerFragment.getMainActivity().hidePleaseWaitScreen();
                        }
                    } else
                    {
                        ImagePickerBinding binding = imagePickerFragment.binding;
                        Intrinsics.checkNotNull(binding);
                        binding.layout.setAlpha(0.3f);
                        MainActivity.showPleaseWaitScreen(imagePickerFragment.getMainActivity());
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Integer progress = (Integer) obj;
                    ImagePickerViewModel vm = imagePickerFragment.viewModel;

                    if (vm == null)
                    {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    Integer status = vm.statusLiveData.getValue();
                    // Progress arriving while status is anything but 1 is dropped. For example, 40
                    // arriving after status returned to 0 never reaches updateProgress.
                    if (status != null && status.intValue() == 1)
                    {
                        MainActivity mainActivity = imagePickerFragment.getMainActivity();
                        // A null progress throws here, but only while status is 1.
                        Intrinsics.checkNotNull(progress);
                        mainActivity.updateProgress(progress);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
