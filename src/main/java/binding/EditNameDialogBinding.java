/*
 * Holds the name dialog's two buttons and text field. The root ConstraintLayout is accepted by the
 * constructor but not stored. The fields are final, so one binding serves one inflated layout.
 */
package binding;

import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of R.layout.edit_name_dialog: Cancel, OK (done_button) and the name field. */
public final class EditNameDialogBinding {
    public final Button cancelButton;
    public final Button okButton;
    public final EditText editText;

    public EditNameDialogBinding(ConstraintLayout root, Button cancelButton, Button okButton, EditText editText) {
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.editText = editText;
    }
}
