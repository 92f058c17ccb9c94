/*
 * Reloads the image list on every MediaStore change and ignores selfChange. Changes made by the
 * app itself, such as a rename, therefore also trigger a reload.
 */
package app.photo;

import app.brightness.tasks.ImagesViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * MediaStore change callback of the images screen: every change reloads the image list.
 */
public final class MediaCallbacks extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ImagesViewModel viewModel;

    public MediaCallbacks(ImagesViewModel imagesViewModel, int kind) {
        super(1);
        this.viewModel = imagesViewModel;
    }

    @Override
    public final Unit invoke(Boolean selfChange) {
        this.viewModel.loadImages();
        return Unit.INSTANCE;
    }
}
