/*
 * Deferred action body holding two untyped payloads whose types are fixed by kind. Kind 0 switches
 * the main editor to another image: it hides the render view and bottom buttons, clears the
 * editor's state and loads the new path. Kind 1 asks the images screen's view model to delete a
 * selection, turning each MediaItem into a URI and handing the list to requestDelete. Any other
 * kind does nothing.
 */
package app.brightness.tasks;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellania.adjustbrightness.databinding.MainFragmentBinding;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;
import com.pellania.adjustbrightness.vac.RenderView;

import app.photo.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import util.ViewUtils;

public final class NavigationAction extends Lambda<Unit> implements Function0<Unit>
{
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Unit invoke()
    {
        // Kind 0: first is a MainFragment and second is the image path. Kind 1: first is a list of
        // MediaItem and second is a MyImagesFragment.
        switch(this.kind)
        {
            case 0:
            {
                // Wrong payload types for the kind fail with ClassCastException at these casts.
                MainFragment fragment = (MainFragment) this.first;
                MainFragmentBinding binding = fragment.binding;
                // binding is read twice and must be non-null both times; checkNotNull throws
                // otherwise.
                Intrinsics.checkNotNull(binding);
                RenderView renderView = binding.renderView;
                Intrinsics.checkNotNullExpressionValue(renderView, "renderView");
                ViewUtils.hide(renderView);
                MainFragmentBinding buttonsBinding = fragment.binding;
                Intrinsics.checkNotNull(buttonsBinding);
                ConstraintLayout bottomButtons = buttonsBinding.bottomButtons;
                Intrinsics.checkNotNullExpressionValue(bottomButtons, "bottomButtons");
                ViewUtils.hide(bottomButtons);
                // Edit state, currentProject and the vm state are all cleared before loadImageByPath,
                // so the new image loads into a reset editor.
                fragment.resetEditState(false);
                fragment.getMainActivity().getVm().currentProject = null;
                BrightnessViewModel vm = fragment.viewModel;
                if (vm == null)
                {
                    // An unset vm throws UninitializedPropertyAccessException naming vm, so the
                    // throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                vm.setState(0);
                fragment.loadImageByPath((String) this.second);
                return Unit.INSTANCE;
            }
            case 1:
            {
                List items = (List) this.first;
                // An empty selection returns before the view model is read, so nothing throws even
                // if it is unset.
                if (!items.isEmpty())
                {
                    ImagesViewModel viewModel = ((MyImagesFragment) this.second).viewModel;
                    if (viewModel == null)
                    {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    // The list is pre-sized to the item count and keeps the selection order, so
                    // three items give three URIs in that order.
                    ArrayList uris = new ArrayList(items.size());
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        uris.add(((MediaItem) iterator.next()).resolveUri());
                    }
                    viewModel.requestDelete(uris);
                }
                return Unit.INSTANCE;
            }
        }
        // Reached only for kinds other than 0 and 1.
        return Unit.INSTANCE;
    }

    public NavigationAction(Object first, int kind, Object second)
    {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
