package dialog;

import layouts.ConfirmDialogBinding;

import photo.DialogActions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import fragment.BaseDialogFragment;

import util.SharedPrefs;

import functions.Action;

import checks.NullChecks;

/**
 * Confirmation dialog whose title, message and button labels come from the public fields. Set them
 * before the view is created, because only onViewCreated reads them. A field left null takes the
 * alternate branch there instead of setting text.
 */
public final class ConfirmDialogFragment extends BaseDialogFragment {
    public ConfirmDialogBinding binding;
    public Action onConfirmListener;
    public Action onCancelListener;
    public Action onDismissListener;
    public String titleText;
    public String messageText;
    public String okText;
    public String cancelText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        NullChecks.checkParameter("inflater", inflater);
        View inflate = inflater.inflate(R.layout.confirm_dialog, container, false);
        // i always holds the ID of the view being looked up. When a lookup returns null, the
        // exception below names that view. Lookups stop at the first missing view.
        int i = R.id.cancel_button;
        AppCompatButton cancel = (AppCompatButton)SharedPrefs.findChildViewById(i, inflate);
        if (cancel != null) {
            i = R.id.checkbox;
            CheckBox checkbox = (CheckBox)SharedPrefs.findChildViewById(i, inflate);
            if (checkbox != null) {
                i = R.id.message_view;
                TextView message = (TextView)SharedPrefs.findChildViewById(i, inflate);
                if (message != null) {
                    i = R.id.ok_button;
                    AppCompatButton ok = (AppCompatButton)SharedPrefs.findChildViewById(i, inflate);
                    if (ok != null) {
                        // The layout's root must be a LinearLayout, or this cast fails.
                        LinearLayout root = (LinearLayout) inflate;
                        TextView title = (TextView)SharedPrefs.findChildViewById(R.id.title_view, inflate);
                        if (title != null) {
                                binding = new ConfirmDialogBinding(cancel, checkbox, message, ok, root, title);
                                NullChecks.checkExpression("root", root);
                                return root;
                        }

                        // Reached only when the title view is missing, so the exception message
                        // names it.
                        i = R.id.title_view;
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
        // The fragment can outlive its view, so dropping the binding releases the old hierarchy.
        // The binding is non-null only between onCreateView and onDestroyView.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkParameter("view", view);
        DialogActions setupActions = new DialogActions(this, 2);
        // Each step re-reads the field and null-checks it, so use outside the view's lifetime
        // fails at the check.
        ConfirmDialogBinding binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((AppCompatButton) binding.okButton).setOnClickListener(new DialogClickListener(setupActions, 2));
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        ((AppCompatButton) binding.cancelButton).setOnClickListener(new DialogClickListener(setupActions, 3));
        // A null titleText goes through p. A non-null one goes through D first and then sets the
        // text.
        if (titleText == null) {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            TextView title = (TextView) binding.titleView;
            NullChecks.checkExpression("title", title);
            com.bumptech.glide.f.p(title);
        } else {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            TextView title = (TextView) binding.titleView;
            NullChecks.checkExpression("title", title);
            com.bumptech.glide.f.D(title);
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            ((TextView) binding.titleView).setText(titleText);
        }
        // message, cancel and ok follow the same pattern: null goes through p, otherwise the text
        // is set.
        if (messageText == null) {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            TextView message = (TextView) binding.messageView;
            NullChecks.checkExpression("message", message);
            com.bumptech.glide.f.p(message);
        } else {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            ((TextView) binding.messageView).setText(messageText);
        }
        if (cancelText != null) {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            ((AppCompatButton) binding.cancelButton).setText(cancelText);
        } else {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            AppCompatButton cancel = (AppCompatButton) binding.cancelButton;
            NullChecks.checkExpression("cancel", cancel);
            com.bumptech.glide.f.p(cancel);
        }
        if (okText != null) {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            ((AppCompatButton) binding.okButton).setText(okText);
        } else {
            binding = this.binding;
            NullChecks.checkNotNull(binding);
            AppCompatButton ok = (AppCompatButton) binding.okButton;
            NullChecks.checkExpression("ok", ok);
            com.bumptech.glide.f.p(ok);
        }
        binding = this.binding;
        NullChecks.checkNotNull(binding);
        CheckBox checkbox = (CheckBox) binding.checkbox;
        NullChecks.checkExpression("checkbox", checkbox);
        // The checkbox goes through p every time, whatever the fields hold.
        com.bumptech.glide.f.p(checkbox);
        // Throws if the dialog or its window is absent. EditNameDialogFragment skips the
        // background in that case instead.
        Dialog dialog = this.dialog;
        Window window = dialog != null ? dialog.getWindow() : null;
        NullChecks.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.rounded_background);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NullChecks.checkParameter("dialog", dialog);
        super.onDismiss(dialog);
        // Runs after the base dismissal handling. With no listener set, dismissal does nothing
        // extra.
        Action function0 = onDismissListener;
        if (function0 != null) {
            function0.run();
        }
    }
}
