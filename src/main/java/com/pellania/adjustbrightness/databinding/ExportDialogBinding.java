/*
 * Gives the export dialog's name, width and height text fields and its aspect-lock button as final
 * fields, set once from the constructor's arguments.
 */
package com.pellania.adjustbrightness.databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/** View binding of R.layout.export_dialog: the name, width and height fields and the aspect lock. */
public final class ExportDialogBinding {
    public final EditText nameField;
    /**
     * Width and height are plain text fields, so whoever reads them has to parse the numbers out
     * of the text.
     */
    public final EditText widthField;
    public final EditText heightField;
    public final ImageButton lockButton;

    public ExportDialogBinding(LinearLayout root, EditText nameField, EditText widthField, EditText heightField, ImageButton lockButton) {
        this.nameField = nameField;
        this.widthField = widthField;
        this.heightField = heightField;
        this.lockButton = lockButton;
    }
}
