/*
 * Holds the first and second choice buttons of the choice dialog as final fields, set once from
 * the views the constructor is given.
 */
package choice;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of R.layout.choice_dialog. */
public final class ChoiceDialogBinding {
    public final Button firstChoice;
    public final Button secondChoice;

    public ChoiceDialogBinding(LinearLayout root, Button firstChoice, Button secondChoice, TextView title, LinearLayout topPanel) {
        this.firstChoice = firstChoice;
        this.secondChoice = secondChoice;
    }
}
