package dialog;

import drawing.DrawingFragmentBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import fragment.BaseDialogFragment;

import util.SharedPrefs;

import functions.Callback;

import checks.NullChecks;

import listeners.ClickRouter;

/**
 * Dialog for editing a name. text seeds the EditText and defaults to an empty string rather than
 * null.
 */
public final class EditNameDialogFragment extends BaseDialogFragment {
    public DrawingFragmentBinding binding;
    public String text = "";
    public Callback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        NullChecks.checkParameter("inflater", inflater);
        View inflate = inflater.inflate(R.layout.drawing_fragment, container, false);
        // i is updated before each lookup so the exception names the missing view. The first two
        // lookups pass the same constant that i holds.
        int i = R.id.cancel_button;
        Button cancel = (Button) SharedPrefs.findChildViewById(R.id.cancel_button, inflate);
        if (cancel != null) {
            // The layout's root must be a ConstraintLayout, or this cast fails.
            ConstraintLayout root = (ConstraintLayout) inflate;
            i = R.id.confirm_button;
            Button ok = (Button) SharedPrefs.findChildViewById(R.id.confirm_button, inflate);
            if (ok != null) {
                i = R.id.title_view;
                EditText titleInput = (EditText)SharedPrefs.findChildViewById(i, inflate);
                if (titleInput != null)
                {

                    binding = new DrawingFragmentBinding(root, cancel, ok, titleInput, 9);
                    NullChecks.checkExpression("getRoot(...)", root);
                    return root;
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is valid only between onCreateView and onDestroyView.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkParameter("view", view);
        DrawingFragmentBinding binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((EditText) binding.textInput).setText(text);
        // A single router instance serves both cancel and OK.
        ClickRouter abc = new ClickRouter(this, 4);
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((Button) binding.cancelButton).setOnClickListener(abc);
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((Button) binding.okButton).setOnClickListener(abc);
        // A missing dialog or window is tolerated here; the background is simply not applied.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.rounded_background);
            }
        }
    }
}
