/*
 * Inflates the image picker layout and exposes its views as fields. The constructor is private, so
 * inflate is the only way to build one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pellania.adjustbrightness.R;

/** View binding of R.layout.image_picker; its root LinearLayout is the dimmed `layout`. */
public final class ImagePickerBinding {
    public final LinearLayout layout;
    public final Button butFromCamera;
    public final Button butFromGallery;
    public final Button butFromGooglePhotos;
    public final Button butFromOthers;
    public final CheckBox checkBox;

    private ImagePickerBinding(LinearLayout layout, Button butFromCamera, Button butFromGallery, Button butFromGooglePhotos, Button butFromOthers, CheckBox checkBox) {
        this.layout = layout;
        this.butFromCamera = butFromCamera;
        this.butFromGallery = butFromGallery;
        this.butFromGooglePhotos = butFromGooglePhotos;
        this.butFromOthers = butFromOthers;
        this.checkBox = checkBox;
    }

    public LinearLayout getRoot() {
        return layout;
    }

    public static ImagePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_picker, parent, attachToParent);
        // Each view is looked up by id inside the inflated root, so a missing id leaves that field
        // null rather than failing here. A root that is not a LinearLayout fails the cast.
        return new ImagePickerBinding((LinearLayout) root, root.findViewById(R.id.butFromCamera), root.findViewById(R.id.butFromGallery),
                root.findViewById(R.id.butFromGooglePhotos), root.findViewById(R.id.butFromOthers), root.findViewById(R.id.checkBox));
    }
}
