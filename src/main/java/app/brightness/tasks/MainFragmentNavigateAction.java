/*
 * Wraps a NavigationAction so that it runs either straight after a toast or only once the main
 * activity has saved the project. The field is typed Function0, but the constructor takes a
 * NavigationAction, which lets the save branch cast it back when building its kind 0 follow-up.
 */
package app.brightness.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import util.ToastUtils;

public final class MainFragmentNavigateAction extends Lambda<Unit> implements Function0<Unit>
{
    public final int kind;
    public final MainFragment fragment;
    public final Function0<Unit> action;

    public MainFragmentNavigateAction(MainFragment fragment, NavigationAction action, int kind)
    {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final Unit invoke() {
        // Kind 0 shows a toast and then runs the wrapped action. Any other kind passes a kind 0
        // copy to saveProject as its follow-up.
        switch(kind)
        {
            case 0:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    String message = mainActivity.getString(R.string.re_drawing_image);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                    // The wrapped action runs only after the toast has been handed to
                    // ToastUtils.show.
                    this.action.invoke();
                    return Unit.INSTANCE;
                }
            default:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    // Nothing else runs in this branch, so navigation waits on saveProject
                    // invoking the kind 0 copy.
                    mainActivity.saveProject(new MainFragmentNavigateAction(mainFragment, (NavigationAction) action, 0));
                }
        }
        return Unit.INSTANCE;
    }
}
