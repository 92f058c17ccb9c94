package app.brightness.tasks;

import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.ads.tj;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;
import com.pellania.adjustbrightness.vac.RenderView;

import app.photo.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NavigationAction extends r3.g_2 implements q3.a_2
{
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object b()
    {
        // Kind 0: first is a MainFragment and second is the image path. Kind 1: first is a list of
        // MediaItem and second is a MyImagesFragment. Any other kind: first is an f0.j_2 and
        // second is a fragment.
        switch(this.kind)
        {
            case 0:
            {
                MainFragment f = (MainFragment) this.first;
                tj binding = f.binding;
                r3.f.c(binding);
                RenderView renderView = (RenderView) binding.i;
                r3.f.e("renderView", renderView);
                com.bumptech.glide.f.p(renderView);
                tj binding1 = f.binding;
                r3.f.c(binding1);
                ConstraintLayout constraintLayout1 = (ConstraintLayout) binding1.a;
                r3.f.e("bottomButtons", constraintLayout1);
                com.bumptech.glide.f.p(constraintLayout1);
                // Edit state, pendingJob and the vm state are all cleared before loadImageByPath,
                // so the new image loads into a reset editor.
                f.resetEditState(false);
                f.getMainActivity().getViewModel().pendingJob = null;
                EditorViewModel vm = f.viewModel;
                if (vm == null)
                {
                    r3.f.i("vm");
                    throw null;
                }
                vm.setState(0);
                f.loadImageByPath((String) this.second);
                return f3.h_2.c;
            }
            case 1:
            {
                List items = (List) this.first;
                // An empty selection sends no delete request.
                if (!items.isEmpty())
                {
                    ImagesViewModel viewModel = ((MyImagesFragment) this.second).viewModel;
                    if (viewModel == null)
                    {
                        r3.f.i("vm");
                        throw null;
                    }
                    List list = items;
                    // The list is sized to the item count, and the URIs keep the order of the
                    // selection.
                    ArrayList arrayList = new ArrayList(g3.k_2.A(list));
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        arrayList.add(((MediaItem) iterator.next()).resolveUri());
                    }
                    List uriList = arrayList;
                    viewModel.requestDelete(uriList);
                }
                return f3.h_2.c;
            }
            default:
            {
                f0.j_2 state = (f0.j_2) this.first;
                // Every entry in the state's value is passed to state.b.
                for (f0.g_2 entry : (Iterable<f0.g_2>) ((B3.c) state.f_2.h).getValue()) {
                    // Level 2 is Log.VERBOSE, so the message is built only when verbose logging is
                    // on for the "FragmentManager" tag.
                    if (Log.isLoggable("FragmentManager", 2)) {
                        Log.v("FragmentNavigator", "Marking transition complete for entry " + entry + " due to fragment " + (androidx.fragment.app.x_2) this.second + " viewmodel being cleared");
                    }
                    state.b(entry);
                }
                return f3.h_2.c;
            }
        }
    }

    /**
     * This constructor always uses kind 2, and entry is not stored.
     */
    public NavigationAction(androidx.fragment.app.x_2 fragment, f0.g_2 entry, f0.j_2 state)
    {
        super(0);
        this.kind = 2;
        this.first = state;
        this.second = fragment;
    }

    public NavigationAction(Object arg0, int kind, Object arg1)
    {
        super(0);
        this.kind = kind;
        this.first = arg0;
        this.second = arg1;
    }
}
