package app.brightness.tasks;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

public final class MainFragmentRunner extends k3.b_2
{
    public MainFragment mainFragment;
    public boolean started;
    public Object result;
    public int label;
    public final MainFragment fragment;

    public MainFragmentRunner(MainFragment fragment, i3.d_2 continuation)
    {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object i(Object obj) {
        // The result is stored, then refreshAfterSave is re-entered with false and this
        // continuation, so the suspended call can carry on.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return fragment.refreshAfterSave(false, this);
    }
}
