package app.brightness.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import util.ToastUtils;

public final class MainFragmentNavigateAction extends r3.g_2 implements q3.a_2
{
    public final int kind;
    public final MainFragment fragment;
    public final q3.a_2 action;

    public MainFragmentNavigateAction(MainFragment fragment, NavigationAction action, int kind)
    {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final Object b() {
        // Kind 0 shows a toast and then runs the wrapped action. Any other kind passes a kind 0
        // copy to exportProject as its follow-up.
        switch(kind)
        {
            case 0:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    String string = mainActivity.getString(R.string.re_drawing_image);
                    r3.f.e("getString(...)", string);
                    ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                    this.action.b();
                    return f3.h_2.c;
                }
            default:
                {
                    MainFragment mainFragment = this.fragment;
                    MainActivity mainActivity = mainFragment.getMainActivity();
                    // The cast holds because the constructor only accepts a NavigationAction.
                    mainActivity.exportProject(new MainFragmentNavigateAction(mainFragment, (NavigationAction) action, 0));
                }
        }
        return f3.h_2.c;
    }
}
