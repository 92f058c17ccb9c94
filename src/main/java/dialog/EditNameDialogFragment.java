/*
 * Shows a dialog for editing a single name: onViewCreated puts text into the edit field and sends
 * both button clicks to one ClickRouter built with code 4. onCreateView builds the binding from
 * the inflated layout and onDestroyView clears it, so the binding is valid only between those two
 * calls.
 */
package dialog;

import binding.EditNameDialogBinding;

import com.pellania.adjustbrightness.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.DialogFragment;

import androidx.viewbinding.ViewBindings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import listeners.ClickRouter;

public final class EditNameDialogFragment extends DialogFragment {
    public EditNameDialogBinding binding;
    /**
     * Starts empty, so the field shows no text unless the caller assigns text before onViewCreated
     * runs.
     */
    public String text = "";
    public Function1<String, Unit> listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.edit_name_dialog, container, false);
        // i names the view being looked up so that a missing one is reported by resource name; the
        // first two lookups pass the constant directly but still keep i in step.
        int i = R.id.cancel_button;
        Button cancel = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
        if (cancel != null) {
            // The cast happens before the done_button lookup, so a root that is not a
            // ConstraintLayout throws ClassCastException even when every child exists.
            ConstraintLayout root = (ConstraintLayout) rootView;
            i = R.id.done_button;
            Button ok = ViewBindings.findChildViewById(rootView, R.id.done_button);
            if (ok != null) {
                i = R.id.edit_text;
                EditText nameInput = ViewBindings.findChildViewById(rootView, i);
                if (nameInput != null)
                {

                    binding = new EditNameDialogBinding(root, cancel, ok, nameInput);
                    Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                    return root;
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        EditNameDialogBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.editText.setText(text);
        // One router instance serves both buttons, so both report to the same onClick, which
        // receives the clicked view.
        ClickRouter clickRouter = new ClickRouter(this, 4);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.cancelButton.setOnClickListener(clickRouter);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.okButton.setOnClickListener(clickRouter);
        // Unlike the other dialogs here, a missing dialog or window is skipped rather than thrown
        // on, and the background stays at its default.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.rounded_background);
            }
        }
    }
}
