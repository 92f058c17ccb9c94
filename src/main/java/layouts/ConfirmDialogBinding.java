/*
 * Holds the confirm dialog's title, message, checkbox and two buttons in final fields, which the
 * constructor sets once. The root layout is passed in but not stored.
 */
package layouts;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/** View binding of R.layout.confirm_dialog. */
public final class ConfirmDialogBinding {
    public final AppCompatButton cancelButton;
    public final CheckBox checkbox;
    public final TextView messageView;
    public final AppCompatButton okButton;
    public final TextView titleView;

    public ConfirmDialogBinding(AppCompatButton cancelButton, CheckBox checkbox, TextView messageView, AppCompatButton okButton, LinearLayout root, TextView titleView) {
        this.cancelButton = cancelButton;
        this.checkbox = checkbox;
        this.messageView = messageView;
        this.okButton = okButton;
        this.titleView = titleView;
    }
}
