/*
 * Shows a confirm dialog whose title, message and two button labels come from the four String
 * fields; a null field hides its view. onCreateView inflates the layout and binds cancel,
 * checkbox, message, ok and title in that order. onViewCreated wires ok and cancel through one
 * DialogActions (code 2) with click codes 2 and 3, then applies the texts. onDismiss runs
 * onDismissListener after the fragment's own dismissal. The binding lives only between
 * onCreateView and onDestroyView, and every read checks it for null.
 */
package dialog;

import com.pellania.adjustbrightness.R;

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

import androidx.fragment.app.DialogFragment;

import androidx.viewbinding.ViewBindings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import util.ViewUtils;

public final class ConfirmDialogFragment extends DialogFragment {
    public ConfirmDialogBinding binding;
    public Function0 onConfirmListener;
    public Function0 onCancelListener;
    /**
     * Run from onDismiss when non-null; if it is left null, dismissal runs no extra code.
     */
    public Function0 onDismissListener;
    /**
     * Each text field is read once, in onViewCreated, so it must be set before the view is created
     * to have any effect.
     */
    public String titleText;
    public String messageText;
    public String okText;
    public String cancelText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.confirm_dialog, container, false);
        // i tracks the id being looked up, so the exception below names the first view that is
        // missing.
        int i = R.id.cancel_button;
        AppCompatButton cancel = ViewBindings.findChildViewById(rootView, i);
        if (cancel != null) {
            i = R.id.checkbox;
            CheckBox checkbox = ViewBindings.findChildViewById(rootView, i);
            if (checkbox != null) {
                i = R.id.message_view;
                TextView message = ViewBindings.findChildViewById(rootView, i);
                if (message != null) {
                    i = R.id.ok_button;
                    AppCompatButton ok = ViewBindings.findChildViewById(rootView, i);
                    if (ok != null) {
                        LinearLayout root = (LinearLayout) rootView;
                        // The title is looked up last, after the root cast; its id is copied into
                        // i only when this lookup fails, so the exception then names title_view.
                        TextView title = ViewBindings.findChildViewById(rootView, R.id.title_view);
                        if (title != null) {
                                // The constructor arguments follow the alphabetical order of the
                                // view names, not the order of the lookups.
                                binding = new ConfirmDialogBinding(cancel, checkbox, message, ok, root, title);
                                Intrinsics.checkNotNullExpressionValue(root, "root");
                                return root;
                        }

                        i = R.id.title_view;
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
        // Drops the view references when the view is destroyed; any later onViewCreated depends on
        // onCreateView setting the binding again.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        DialogActions setupActions = new DialogActions(this, 2);
        ConfirmDialogBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // Both buttons share setupActions; the second argument, 2 for ok and 3 for cancel, is the
        // only difference between the two listeners.
        binding.okButton.setOnClickListener(new DialogClickListener(setupActions, 2));
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.cancelButton.setOnClickListener(new DialogClickListener(setupActions, 3));
        // A null titleText hides the title. A non-null one shows it first and then sets the
        // text.
        if (titleText == null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            TextView title = binding.titleView;
            Intrinsics.checkNotNullExpressionValue(title, "title");
            ViewUtils.hide(title);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            TextView title = binding.titleView;
            Intrinsics.checkNotNullExpressionValue(title, "title");
            ViewUtils.show(title);
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.titleView.setText(titleText);
        }
        // message, cancel and ok follow the same pattern: null hides the view, otherwise the text
        // is set.
        if (messageText == null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            TextView message = binding.messageView;
            Intrinsics.checkNotNullExpressionValue(message, "message");
            ViewUtils.hide(message);
        } else {
            // Unlike the title branch, this branch has no ViewUtils.show call, so the message view
            // keeps whatever visibility the layout gives it.
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.messageView.setText(messageText);
        }
        if (cancelText != null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.cancelButton.setText(cancelText);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            AppCompatButton cancel = binding.cancelButton;
            Intrinsics.checkNotNullExpressionValue(cancel, "cancel");
            ViewUtils.hide(cancel);
        }
        if (okText != null) {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.okButton.setText(okText);
        } else {
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            AppCompatButton ok = binding.okButton;
            Intrinsics.checkNotNullExpressionValue(ok, "ok");
            ViewUtils.hide(ok);
        }
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        CheckBox checkbox = binding.checkbox;
        Intrinsics.checkNotNullExpressionValue(checkbox, "checkbox");
        // The checkbox is hidden every time, whatever the fields hold.
        ViewUtils.hide(checkbox);
        // Throws through checkNotNull when the fragment has no dialog or the dialog has no window.
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.rounded_background);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // super runs first, so the fragment's own dismissal handling happens before
        // onDismissListener is called.
        super.onDismiss(dialog);
        Function0 listener = onDismissListener;
        if (listener != null) {
            listener.invoke();
        }
    }
}
