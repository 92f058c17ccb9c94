/*
 * Shows a text-input dialog seeded with initialText. Its ok and cancel buttons are wired through
 * one DialogActions (code 3) using click codes 4 and 5, and a DialogTextWatcher (code 2) is
 * attached to the field. onCreateView builds the binding, onViewCreated reads it, and
 * onDestroyView clears it. The watcher is attached before the initial text is set, so it also sees
 * the seeding.
 */
package dialog;

import photo.DialogActions;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import com.pellania.adjustbrightness.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import input.InputDialogBinding;

public final class InputDialogFragment extends DialogFragment {
    public InputDialogBinding binding;
    public Function1<? super String, Unit> listener;
    public String initialText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.input_dialog, container, false);
        // i follows each lookup so the exception names the missing view; for example, if
        // text_input_layout is absent, i holds R.id.text_input_layout when the throw is reached.
        int i = R.id.cancel_button;
        ImageButton cancel = ViewBindings.findChildViewById(rootView, i);
        if (cancel != null) {
            i = R.id.text_input;
            EditText text = ViewBindings.findChildViewById(rootView, i);
            if (text != null) {
                i = R.id.text_input_layout;
                LinearLayout layout = ViewBindings.findChildViewById(rootView, i);
                if (layout != null) {
                    i = R.id.ok_button;
                    ImageButton ok = ViewBindings.findChildViewById(rootView, i);
                    if (ok != null) {
                        // The root must be a ConstraintLayout; the cast runs only after all four
                        // children have been found.
                        ConstraintLayout root = (ConstraintLayout) rootView;
                        binding = new InputDialogBinding(cancel, text, layout, ok, root);
                        Intrinsics.checkNotNullExpressionValue(root, "root");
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
        // Clears the view references once the view is gone; onViewCreated needs onCreateView to
        // have set the binding again.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        DialogActions actions = new DialogActions(this, 3);
        InputDialogBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.okButton.setOnClickListener(new DialogClickListener(actions, 4));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.cancelButton.setOnClickListener(new DialogClickListener(actions, 5));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // Added before the setText below, so the watcher's callbacks fire for initialText as well
        // as for typing.
        binding.textInput.addTextChangedListener(new DialogTextWatcher(this, 2));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // TextView.setText treats null as empty, so a null initialText leaves the field blank.
        binding.textInput.setText(initialText);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // Focus is requested on the container layout, not the EditText, after the text is in
        // place.
        binding.textInputLayout.requestFocus();

        // Throws through checkNotNull when there is no dialog or window to style.
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.rounded_background);
    }
}
