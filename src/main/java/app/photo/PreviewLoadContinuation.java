package app.photo;

/**
 * Loads a preview for imagePath into the static ImageViewModel.cachedPreview, so the last load to
 * finish wins.
 */
public final class PreviewLoadContinuation extends k3.f implements q3.p_2 {
    public final String imagePath;
    public final ImageViewModel viewModel;

    public PreviewLoadContinuation(ImageViewModel imageViewModel, String path, i3.d_2 continuation) {
        super(continuation);
        this.viewModel = imageViewModel;
        this.imagePath = path;
    }

    @Override
    public final i3.d_2 a(Object value, i3.d_2 continuation) {
        return new PreviewLoadContinuation(this.viewModel, this.imagePath, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        PreviewLoadContinuation created = (PreviewLoadContinuation) a((z3.r_2) scope, (i3.d_2) continuation);
        f3.h_2 unit = f3.h_2.c;
        created.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object result) {
        com.bumptech.glide.c.H(result);
        this.viewModel.getClass();
        // loadPreview recycles the previously cached bitmaps before decoding, so holders of the
        // old preview must drop it.
        ImageViewModel.cachedPreview = ImageViewModel.loadPreview(this.imagePath);
        return f3.h_2.c;
    }
}
