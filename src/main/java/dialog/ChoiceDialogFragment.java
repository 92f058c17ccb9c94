/*
 * Shows a two-button choice dialog whose ids, labels and top icons come from buttonValues, which
 * the caller fills before the view is built. onCreateView inflates the layout and builds the
 * binding. onViewCreated then reads that binding to wire both buttons through one DialogActions
 * (code 4) with click codes 6 and 7, apply the six values, and highlight the button whose id
 * equals selectedId. onDestroyView drops the binding. Every binding read goes through
 * Intrinsics.checkNotNull, so this setup works only between onCreateView and onDestroyView.
 */
package dialog;

import com.pellania.adjustbrightness.R;

import photo.DialogActions;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import choice.ChoiceDialogBinding;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ChoiceDialogFragment extends DialogFragment {
    public Function1 listener;
    public ChoiceDialogBinding binding;
    /**
     * The six slots form two groups of three: indexes 0, 1 and 2 hold the first button's view id,
     * string resource and drawable resource, and indexes 3, 4 and 5 hold the same for the second
     * button.
     */
    public final int[] buttonValues = new int[6];
    /**
     * Starts at -1; when it matches neither stored id, neither button gets the highlight
     * background.
     */
    public int selectedId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.choice_dialog, container, false);
        // i holds the id of the view currently being looked up, so when a lookup returns null the
        // exception below names that view; for example, a layout without second_choice fails with
        // the resource name of R.id.second_choice.
        int i = R.id.first_choice;
        Button firstChoice = ViewBindings.findChildViewById(rootView, i);
        if (firstChoice != null) {
            i = R.id.second_choice;
            Button secondChoice = ViewBindings.findChildViewById(rootView, i);
            if (secondChoice != null)
            {

                i = R.id.title_view;
                TextView title = ViewBindings.findChildViewById(rootView, i);
                if (title != null)
                {

                    i = R.id.top_panel;
                    LinearLayout topPanel = ViewBindings.findChildViewById(rootView, i);
                    if (topPanel != null)
                    {

                        // The cast requires the layout's root to be a LinearLayout; any other root
                        // throws ClassCastException.
                        LinearLayout root = (LinearLayout) rootView;
                        binding = new ChoiceDialogBinding(root, firstChoice, secondChoice, title, topPanel);
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        return root;
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no reference to views destroyed with its view; a later
        // onViewCreated relies on onCreateView having built a fresh binding.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        DialogActions actions = new DialogActions(this, 4);
        ChoiceDialogBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.firstChoice.setOnClickListener(new DialogClickListener(actions, 6));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.secondChoice.setOnClickListener(new DialogClickListener(actions, 7));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // The button takes the caller's id, the same value that selectedId is compared with below.
        binding.firstChoice.setId(buttonValues[0]);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // setText(int) treats buttonValues[1] as a string resource id, so a value that is not a
        // string resource throws Resources.NotFoundException.
        binding.firstChoice.setText(buttonValues[1]);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        Resources res = getResources();
        Intrinsics.checkNotNullExpressionValue(res, "getResources(...)");
        // The icon is drawn above the label; a null drawable stops setup at the checkNotNull that
        // follows.
        Drawable firstIcon = ResourcesCompat.getDrawable(res, buttonValues[2], null);
        Intrinsics.checkNotNull(firstIcon);
        binding.firstChoice.setCompoundDrawablesWithIntrinsicBounds(null, firstIcon, null, null);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.secondChoice.setId(buttonValues[3]);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.secondChoice.setText(buttonValues[4]);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        Resources secondRes = getResources();
        Intrinsics.checkNotNullExpressionValue(secondRes, "getResources(...)");
        Drawable secondIcon = ResourcesCompat.getDrawable(secondRes, buttonValues[5], null);
        Intrinsics.checkNotNull(secondIcon);
        binding.secondChoice.setCompoundDrawablesWithIntrinsicBounds(null, secondIcon, null, null);
        // At most one button is highlighted. If both IDs equal selectedId, the first button
        // wins.
        if (selectedId == buttonValues[0])
        {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.firstChoice.setBackgroundResource(R.drawable.choice_default);
        } else if (selectedId == buttonValues[3]) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.secondChoice.setBackgroundResource(R.drawable.choice_default);
        }

        // If the fragment has no dialog, or the dialog has no window, checkNotNull throws here.
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.rounded_background);
    }
}
