package app.brightness.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.internal.ads.tj;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.views.PreviewBall;

import app.photo.ImageViewModel;
import util.ToastUtils;

public final class MainFragmentAction extends r3.g_2 implements q3.a_2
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
    public final Object b() {
        // Zero-argument actions for the editor, chosen by kind.
        switch(kind)
        {
            case 0:
                {
                    MainFragment mainFragment = this.fragment;
                    // Edit state is reset and skipSampling cleared before the activity finishes.
                    mainFragment.resetEditState(false);
                    ImageViewModel.skipSampling = false;
                    mainFragment.getMainActivity().finish();
                    return f3.h_2.c;
                }
            case 1:
                {
                    MainFragment mainFragment = this.fragment;
                    // The wait screen is shown before ProcessPickedImageCoroutine starts in the
                    // fragment's scope.
                    MainActivity.showPleaseWaitScreen(mainFragment.getMainActivity());
                    z3.s_2.g(androidx.lifecycle.T_2.f(mainFragment), null, new ProcessPickedImageCoroutine(mainFragment, null), 3);
                    return f3.h_2.c;
                }
            case 2:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    // Kinds 2 and 4 show the same toast at the top of the screen. Kind 2 then
                    // updates the title and kind 4 commits edits.
                    String string = mainActivity.getString(R.string.re_drawing_image);
                    r3.f.e("getString(...)", string);
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                    mainFragment.updateTitle();
                    return f3.h_2.c;
                }
            case 3:
                {
                    MainFragment mainFragment = this.fragment;
                    tj binding = mainFragment.binding;
                    r3.f.c(binding);
                    float zoom = mainFragment.getMainActivity().getViewModel().zoom;
                    ((PreviewBall) binding.h).setScaleFactor(zoom);
                    mainFragment.updatePreviewBallSize();
                    return f3.h_2.c;
                }
            case 4:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    String string = mainActivity.getString(R.string.re_drawing_image);
                    r3.f.e("getString(...)", string);
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                    mainFragment.commitEdits();
                    return f3.h_2.c;
                }
            case 5:
                {
                    MainFragment mainFragment = this.fragment;
                    // Kind 5 exports first and hands over a kind 4 action as the follow-up, which
                    // shows the toast and then commits edits.
                    mainFragment.getMainActivity().exportProject(new MainFragmentAction(mainFragment, 4));
                    return f3.h_2.c;
                }
            default:
                // needsCommit and hasChanges are cleared only after commitEdits returns. If
                // commitEdits throws, both flags stay set.
                this.fragment.commitEdits();
                ImageViewModel.needsCommit = false;
                ImageViewModel.hasChanges = false;
                return f3.h_2.c;
        }
    }
}
