/*
 * Action bodies for the main editing screen, chosen by kind and run later as callbacks, some of
 * them chained through MainActivity.saveProject. Several kinds write ImageViewModel's static flags
 * skipSampling, modified and unsavedChanges, which other screens share. Kinds 2 and 4 show the
 * same short toast at the top before updating the title or closing the image. Kind 3 applies the
 * activity view model's zoom to the preview ball. Kind 0 resets edit state and finishes the
 * activity.
 */
package app.brightness.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.databinding.MainFragmentBinding;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import app.photo.ImageViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import util.ToastUtils;

public final class MainFragmentAction extends Lambda<Unit> implements Function0<Unit>
{
    public final int kind;
    public final MainFragment fragment;

    public MainFragmentAction(MainFragment fragment, int kind)
    {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        switch(kind)
        {
            case 0:
                {
                    MainFragment mainFragment = this.fragment;
                    // Edit state is reset and the static skipSampling cleared before finish.
                    // Without this, the flag would keep its value for anything else that reads it
                    // in the same process.
                    mainFragment.resetEditState(false);
                    ImageViewModel.skipSampling = false;
                    mainFragment.getMainActivity().finish();
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    MainFragment mainFragment = this.fragment;
                    // The wait screen is shown before discardEdits starts in the
                    // fragment's scope.
                    MainActivity.showPleaseWaitScreen(mainFragment.getMainActivity());
                    // The launch uses the fragment's lifecycle scope, so discardEdits is cancelled
                    // if the fragment is destroyed first. The lambda ignores its scope and passes
                    // only the continuation.
                    BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> DiscardEditsCoroutineKt.discardEdits(mainFragment, continuation));
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    // Kinds 2 and 4 build the same toast from this string before doing their own
                    // step.
                    String message = mainActivity.getString(R.string.re_drawing_image);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                    mainFragment.updateTitle();
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    MainFragment mainFragment = this.fragment;
                    MainFragmentBinding binding = mainFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    float zoom = mainFragment.getMainActivity().getVm().zoom;
                    // The zoom is read at call time from the activity view model and applied to
                    // the ball before updatePreviewBallSize runs.
                    binding.previewBall.setScaleFactor(zoom);
                    mainFragment.updatePreviewBallSize();
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    String message = mainActivity.getString(R.string.re_drawing_image);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                    // closeImage runs after the toast is queued. Unlike the default kind, this
                    // kind leaves modified and unsavedChanges as they were.
                    mainFragment.closeImage();
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    MainFragment mainFragment = this.fragment;
                    // Kind 5 saves the project first and hands over a kind 4 action as the
                    // follow-up, which shows the toast and then commits edits.
                    mainFragment.getMainActivity().saveProject(new MainFragmentAction(mainFragment, 4));
                    return Unit.INSTANCE;
                }
            default:
                // modified and unsavedChanges are cleared only after closeImage returns. If
                // closeImage throws, both flags stay set.
                this.fragment.closeImage();
                ImageViewModel.modified = false;
                ImageViewModel.unsavedChanges = false;
                return Unit.INSTANCE;
        }
    }
}
