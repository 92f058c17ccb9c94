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

import fragment.BaseDialogFragment;

import util.SharedPrefs;

import functions.Callback;

import checks.NullChecks;

import input.InputDialogBinding;

/**
 * Text entry dialog with OK and cancel image buttons. initialText seeds the input when the view is
 * created.
 */
public final class InputDialogFragment extends BaseDialogFragment {
    public InputDialogBinding binding;
    public Callback listener;
    public String initialText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        NullChecks.checkParameter("inflater", inflater);
        View inflate = inflater.inflate(R.layout.input_dialog, container, false);
        // i tracks the ID being looked up, so the exception below names the first missing view.
        int i = R.id.cancel_button;
        ImageButton cancel = (ImageButton) SharedPrefs.findChildViewById(i, inflate);
        if (cancel != null) {
            i = R.id.text_input;
            EditText text = (EditText) SharedPrefs.findChildViewById(i, inflate);
            if (text != null) {
                i = R.id.text_input_layout;
                LinearLayout layout = (LinearLayout) SharedPrefs.findChildViewById(i, inflate);
                if (layout != null) {
                    i = R.id.ok_button;
                    ImageButton ok = (ImageButton) SharedPrefs.findChildViewById(i, inflate);
                    if (ok != null) {
                        // The layout's root must be a ConstraintLayout, or this cast fails.
                        ConstraintLayout root = (ConstraintLayout) inflate;
                        binding = new InputDialogBinding(cancel, text, layout, ok, root);
                        NullChecks.checkExpression("root", root);
                        return root;
                    }
                }
            }

        }

        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is valid only between onCreateView and onDestroyView. Clearing it releases
        // the destroyed view hierarchy.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkParameter("view", view);
        DialogActions instance2 = new DialogActions(this, 3);
        InputDialogBinding binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((ImageButton) binding.okButton).setOnClickListener(new DialogClickListener(instance2, 4));
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((ImageButton) binding.cancelButton).setOnClickListener(new DialogClickListener(instance2, 5));
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((EditText) binding.textInput).addTextChangedListener(new DialogTextWatcher(this, 2));
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((EditText) binding.textInput).setText(initialText);
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((LinearLayout) binding.textInputLayout).requestFocus();

        // Throws if the dialog or its window is absent.
        Dialog dialog = this.dialog;
        Window window = dialog != null ? dialog.getWindow() : null;
        NullChecks.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.rounded_background);
    }
}
