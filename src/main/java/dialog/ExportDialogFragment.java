/*
 * An export settings dialog. onCreateView inflates the layout and builds the binding by looking up
 * each required view. onViewCreated puts the caller's defaults into the fields, derives
 * aspectRatio from the default size and attaches a SideWatcher to each size field; while
 * lockAspect is true, each watcher rewrites the other side. The cancel, export and lock buttons
 * all report to the same router. validate returns the error text for a size field against its
 * limit.
 */
package dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.databinding.ExportDialogBinding;

import kotlin.jvm.internal.Intrinsics;

import listeners.ClickRouter;

/**
 * Export dialog: file name, jpg or png, and width and height, whose aspect ratio is kept while the
 * lock is closed. Its buttons are handled by ClickRouter kind 3. Set the public fields before the
 * dialog is shown.
 */
public final class ExportDialogFragment extends DialogFragment {
    /** Receives the checked values when Export is pressed. */
    public interface Listener {
        void export(String name, String format, int width, int height);
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the dialog has no
     * view.
     */
    public ExportDialogBinding binding;
    public Listener exportListener;
    /** "png" or "jpg": the format selected at first. */
    public String fileExtension = "jpg";
    public String defaultName;
    public int defaultWidth;
    public int defaultHeight;
    /** The largest width and height accepted. */
    public int widthLimit;
    public int heightLimit;
    /**
     * Each SideWatcher reads this on every edit, so changing it takes effect at once without
     * re-adding the watchers.
     */
    public boolean lockAspect = true;
    /**
     * Width divided by height. onViewCreated recomputes it from the defaults when defaultHeight is
     * positive; otherwise it keeps its current value.
     */
    public float aspectRatio = 1.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.export_dialog, container, false);
        // i names the view being looked up, so the exception below names the first missing one.
        int i = R.id.name_field;
        EditText nameField = ViewBindings.findChildViewById(rootView, i);
        if (nameField != null) {
            i = R.id.width_field;
            EditText widthField = ViewBindings.findChildViewById(rootView, i);
            if (widthField != null) {
                i = R.id.height_field;
                EditText heightField = ViewBindings.findChildViewById(rootView, i);
                if (heightField != null) {
                    i = R.id.lock_button;
                    ImageButton lockButton = ViewBindings.findChildViewById(rootView, i);
                    if (lockButton != null) {
                        // The layout's root must be a LinearLayout, or this cast throws.
                        LinearLayout root = (LinearLayout) rootView;
                        binding = new ExportDialogBinding(root, nameField, widthField, heightField, lockButton);
                        return root;
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and i still holds that view's id. For example,
        // if the width field was found but the height field was not, i is R.id.height_field.
        String resourceName = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding stops it from holding the destroyed views. A new binding is made if
        // the view is created again.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ExportDialogBinding binding = this.binding;
        // Throws if onCreateView did not set the binding.
        Intrinsics.checkNotNull(binding);
        if (defaultHeight > 0) {
            // Uses float division, so 1920 by 1080 gives about 1.778. With defaultHeight 0 the
            // ratio keeps its previous value instead of dividing by zero.
            aspectRatio = defaultWidth / (float) defaultHeight;
        }
        // A null defaultName falls back to the export_default_name string.
        binding.nameField.setText(defaultName != null ? defaultName : getString(R.string.export_default_name));
        binding.widthField.setText(String.valueOf(defaultWidth));
        binding.heightField.setText(String.valueOf(defaultHeight));
        ((Spinner) view.findViewById(R.id.format_spinner)).setSelection("png".equals(fileExtension) ? 1 : 0);
        // The lock icon shows the initial lockAspect state.
        binding.lockButton.setImageResource(lockAspect ? R.drawable.locked : R.drawable.unlocked);
        // While the lock is closed, typing one side computes the other from the aspect ratio.
        binding.widthField.addTextChangedListener(new SideWatcher(binding.widthField, binding.heightField, 1.0f / aspectRatio));
        // Each watcher captures the ratio when it is created. With a ratio of 1.778, typing a
        // height of 100 sets the width to 177, because the result is truncated; typing a width of
        // 1600 sets the height to 900.
        binding.heightField.addTextChangedListener(new SideWatcher(binding.heightField, binding.widthField, aspectRatio));
        ClickRouter router = new ClickRouter(this, 3);
        view.findViewById(R.id.cancel_button).setOnClickListener(router);
        view.findViewById(R.id.export_image).setOnClickListener(router);
        binding.lockButton.setOnClickListener(router);
    }

    /** Returns the error to show for field, or null when it holds a whole number from 1 to limit. */
    public String validate(EditText field, int limit) {
        int value;
        try {
            // Empty text, non-numeric text and values beyond the int range throw
            // NumberFormatException and get the same message as an out-of-range value.
            value = Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            return getString(R.string.size_out_of_range, limit);
        }
        // Both bounds are inclusive: with a limit of 4000, both 1 and 4000 pass, while 0 and 4001
        // return the message, which is formatted with the limit.
        return value < 1 || value > limit ? getString(R.string.size_out_of_range, limit) : null;
    }

    /**
     * Mirrors one size field into the other, multiplying by a factor fixed at creation.
     */
    private final class SideWatcher implements TextWatcher {
        private final EditText source;
        private final EditText other;
        private final float factor;

        SideWatcher(EditText source, EditText other, float factor) {
            this.source = source;
            this.other = other;
            this.factor = factor;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the side being typed in drives the other, so setting the other side does not
            // loop back.
            if (!lockAspect || !source.hasFocus()) return;
            try {
                // The result is truncated toward zero. Text that is not a whole number, such as an
                // empty field after deleting, leaves the other side unchanged.
                other.setText(String.valueOf((int) (Integer.parseInt(s.toString()) * factor)));
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
