package app.brightness.tasks;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

public final class MainFragmentLoader extends k3.b_2
{
    public r3.k_2 loadedState;
    public Object result;
    public int label;
    public final MainFragment fragment;

    public MainFragmentLoader(MainFragment fragment, i3.d_2 continuation)
    {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object i(Object obj) {
        // The result is stored, then loadPreview is re-entered with 0, 0 and this continuation, so
        // the suspended load can carry on.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return MainFragment.loadPreview(fragment, 0, 0, this);
    }
}
