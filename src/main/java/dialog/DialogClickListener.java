/*
 * Sends a dialog button click to DialogActions, choosing cancel or confirm from the kind number
 * given at construction.
 */
package dialog;

import android.view.View;

import photo.DialogActions;

/** Click listener of a dialog button: kinds 3 and 5 cancel, the others (2, 4, 6, 7) confirm. */
public final class DialogClickListener implements View.OnClickListener {
    public final DialogActions actions;
    public final int kind;

    public DialogClickListener(DialogActions actions, int kind) {
        this.actions = actions;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 3 || kind == 5) {
            actions.cancel();
        } else {
            // The clicked view is passed on so that a choice dialog can tell its listener which
            // button was pressed.
            actions.confirm(view);
        }
    }
}
