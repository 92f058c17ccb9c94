/*
 * Shared button handling for the confirm, input and choice dialogs, chosen by kind. confirm casts
 * dialog to the class its kind names and calls that dialog's listener, if set, with no argument,
 * the typed text or the clicked view's id. cancel calls a listener only for the confirm dialog.
 * Both methods always dismiss the dialog afterwards.
 */
package photo;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import dialog.ChoiceDialogFragment;
import dialog.ConfirmDialogFragment;
import dialog.InputDialogFragment;

/**
 * Button actions of the app's dialogs, by kind: 2 ConfirmDialogFragment, 3 InputDialogFragment,
 * 4 ChoiceDialogFragment. Each action tells the dialog's listener, then closes the dialog.
 */
public final class DialogActions {
    public final DialogFragment dialog;
    public final int kind;

    public DialogActions(DialogFragment dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    /** OK, or the chosen button of a choice dialog (its listener gets the button's view id). */
    public void confirm(View view) {
        switch (kind) {
            case 2:
                ConfirmDialogFragment confirmDialog = (ConfirmDialogFragment) dialog;
                if (confirmDialog.onConfirmListener != null) {
                    confirmDialog.onConfirmListener.invoke();
                }
                break;
            case 3:
                InputDialogFragment inputDialog = (InputDialogFragment) dialog;
                if (inputDialog.listener != null) {
                    // The text is passed untrimmed; DialogTextWatcher only guaranteed it was not
                    // blank.
                    inputDialog.listener.invoke(inputDialog.binding.textInput.getText().toString());
                }
                break;
            // Any kind other than 2 or 3 is treated as a choice dialog, and the cast throws if
            // dialog is not one.
            default:
                ChoiceDialogFragment choiceDialog = (ChoiceDialogFragment) dialog;
                if (choiceDialog.listener != null) {
                    choiceDialog.listener.invoke(view.getId());
                }
                break;
        }
        // Dismissing after the listener lets the listener still read the dialog's views.
        dialog.dismiss();
    }

    public void cancel() {
        // Input and choice dialogs close without notifying a listener.
        if (kind == 2) {
            ConfirmDialogFragment confirmDialog = (ConfirmDialogFragment) dialog;
            if (confirmDialog.onCancelListener != null) {
                confirmDialog.onCancelListener.invoke();
            }
        }
        dialog.dismiss();
    }
}
