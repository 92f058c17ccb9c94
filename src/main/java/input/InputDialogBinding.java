/*
 * Holds the text input dialog views that other code uses: DialogTextWatcher enables okButton based
 * on textInput, and DialogActions reads textInput when OK is confirmed. The root layout is passed
 * in but not stored.
 */
package input;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the text input dialog (layout input_dialog).
 */
public final class InputDialogBinding {
    public final ImageButton cancelButton;
    public final EditText textInput;
    public final LinearLayout textInputLayout;
    public final ImageButton okButton;

    public InputDialogBinding(ImageButton cancelButton, EditText textInput, LinearLayout textInputLayout, ImageButton okButton, ConstraintLayout root) {
        this.cancelButton = cancelButton;
        this.textInput = textInput;
        this.textInputLayout = textInputLayout;
        this.okButton = okButton;
    }
}
