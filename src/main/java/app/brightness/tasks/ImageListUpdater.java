package app.brightness.tasks;

import callbacks.Callback;
import app.photo.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImageListUpdater extends k3.f implements q3.p_2
{
    public final List images;
    public final ImagePickerViewModel viewModel;

    public ImageListUpdater(ImagePickerViewModel viewModel, i3.d_2 continuation, ArrayList arrayList)
    {
        super(continuation);
        this.images = arrayList;
        this.viewModel = viewModel;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new ImageListUpdater(viewModel, continuation, (ArrayList) images);
    }

    @Override
    public final Object f(Object coroutineScope, Object continuation) {
        ImageListUpdater updater = (ImageListUpdater) a((z3.r_2) coroutineScope, (i3.d_2) continuation);
        f3.h_2 unit = f3.h_2.c;
        updater.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        List list = images;
        // An empty list skips the import and sets status 2, which the picker observer answers with
        // a toast and a reset to 0. Otherwise the URIs go to MediaUtils.importUris with a Callback
        // built with 8.
        if (!list.isEmpty())
        {
            ImagePickerViewModel imagePickerViewModel = this.viewModel;
            MediaUtils.importUris(imagePickerViewModel.getApplication(), list, new Callback(imagePickerViewModel, 8));
        } else
        {
            this.viewModel.statusLiveData.g(new Integer(2));
        }
        return f3.h_2.c;
    }
}
