/*
 * A text watcher for InputDialogFragment's input field that enables or disables the OK button
 * after every edit. It reads the button through the dialog's binding at the moment of each edit.
 */
package dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;
import util.ViewUtils;

/** Keeps the input dialog's OK button enabled only while the text is not blank. */
public final class DialogTextWatcher implements TextWatcher {
    public final InputDialogFragment dialog;

    public DialogTextWatcher(InputDialogFragment dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        ImageButton ok = dialog.binding.okButton;
        // trim makes whitespace-only text count as blank: "  " disables OK, while " a " enables
        // it.
        if (s.toString().trim().isEmpty()) {
            ViewUtils.disable(ok);
        } else {
            ViewUtils.enable(ok);
        }
    }
}
