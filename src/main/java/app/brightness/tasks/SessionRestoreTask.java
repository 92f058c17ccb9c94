/*
 * Restores the saved editing session from the app's "currProj" folder inside a coroutine body. It
 * reads session.txt as JSON, turns it into a Bundle, and copies its values into MainActivity, its
 * view model and the ImageViewModel statics. It then loads the first photo file as the cached
 * preview. If framebuffer.png also loads, that bitmap goes into the preview, and the crop rect and
 * image holder are rebuilt from it. All results are left in shared state rather than returned.
 */
package app.brightness.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import app.brightness.draw.ImageHolder;
import app.photo.BitmapHolder;
import app.photo.ImageViewModel;
import app.photo.MediaUtils;
import data.ProjectEntity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * A Kotlin coroutine body of arity 2 that takes a CoroutineScope and a Continuation. All the work
 * happens in invokeSuspend, which never suspends.
 */
public final class SessionRestoreTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainFragment fragment;

    public SessionRestoreTask(MainFragment mainFragment, Continuation<Object> continuation) {
        super(2, continuation);
        this.fragment = mainFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance bound to the same fragment. The scope argument is not
        // kept.
        return new SessionRestoreTask(this.fragment, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        // Runs the body at once on a new instance and returns Unit, whatever the body returns.
        SessionRestoreTask task = (SessionRestoreTask) create(scope, continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i;
        File file;
        // Rethrows if the coroutine was resumed with a failure, before any file is touched.
        ResultKt.throwOnFailure(obj);
        BaseFragment baseFragment = this.fragment;
        Context context = baseFragment.getMainActivity();
        Bundle bundle = null;
        // Any failure here, such as a missing session.txt or malformed JSON, is printed and leaves
        // bundle null, which skips every session value below.
        try {
            File filesDir = context.getFilesDir();
            File projectDir = new File(filesDir, "currProj");
            if (!projectDir.exists()) {
                projectDir.mkdir();
            }
            String sessionJson = FilesKt.readText(new File(projectDir, "session.txt"), Charsets.UTF_8);
            JSONObject session = new JSONObject(sessionJson);
            bundle = MainActivity.jsonToBundle(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bundle != null) {
            MainActivity mainActivity = baseFragment.getMainActivity();
            // Each read uses the current value as its default, so a key missing from the session
            // leaves that setting unchanged.
            mainActivity.disableRubber = bundle.getBoolean("shouldDisableRubber", mainActivity.disableRubber);
            ImageViewModel.intensity = bundle.getInt("nLum", ImageViewModel.intensity);
            ImageViewModel.sampleLevel = bundle.getInt("nAutoLum", ImageViewModel.sampleLevel);
            RectF dstRect = mainActivity.getVm().tempRect;
            String rectString = bundle.getString("dstRectF", null);
            if (rectString != null) {
                // Expects four numbers joined by ";", e.g. "0;0;100;50" gives left 0, top 0, right
                // 100 and bottom 50. Fewer parts or a bad number throws, because this part is
                // outside the try.
                List parts = StringsKt.split(rectString, new String[]{";"}, false, 0);
                dstRect.left = Float.parseFloat((String) parts.get(0));
                dstRect.top = Float.parseFloat((String) parts.get(1));
                dstRect.right = Float.parseFloat((String) parts.get(2));
                dstRect.bottom = Float.parseFloat((String) parts.get(3));
            }
            // One stored flag sets both modified and unsavedChanges. Its default is the current
            // unsavedChanges.
            boolean saveChanges = bundle.getBoolean("saveChanges", ImageViewModel.unsavedChanges);
            ImageViewModel.modified = saveChanges;
            ImageViewModel.unsavedChanges = saveChanges;
            ImageViewModel.skipSampling = bundle.getBoolean("loadOriginalResolution", ImageViewModel.skipSampling);
            String projectInfo = bundle.getString("projectInfo", null);
            if (projectInfo != null) {
                // The current project is replaced only when projectInfo is present; otherwise the
                // existing one stays.
                mainActivity.getVm().currentProject = new ProjectEntity();
                ProjectEntity projectEntity = mainActivity.getVm().currentProject;
                Intrinsics.checkNotNull(projectEntity);
                // Layout is id, bgColor, title, folderName, thumbName joined by "@%#", e.g.
                // "3@%#0@%#null@%#p@%#null"; the literal text "null" restores a null field.
                List infoParts = StringsKt.split(projectInfo, new String[]{"@%#"}, false, 0);
                // Fewer than five parts, or a non-numeric id or colour, throws here.
                projectEntity.id = Integer.parseInt((String) infoParts.get(0));
                projectEntity.bgColor = Integer.parseInt((String) infoParts.get(1));
                projectEntity.title = Intrinsics.areEqual(infoParts.get(2), "null") ? null : (String) infoParts.get(2);
                projectEntity.folderName = Intrinsics.areEqual(infoParts.get(3), "null") ? null : (String) infoParts.get(3);
                projectEntity.thumbName = Intrinsics.areEqual(infoParts.get(4), "null") ? null : (String) infoParts.get(4);
            }
        }
        // Runs whether or not a session was read, so a photo can be restored without any session
        // values.
        File filesDir = baseFragment.getMainActivity().getFilesDir();
        File projectDir = new File(filesDir, "currProj");
        if (!projectDir.exists()) {
            projectDir.mkdir();
        }
        // listFiles returns null if the folder cannot be listed, and that leaves file null.
        File[] files = projectDir.listFiles();
        if (files != null) {
            int length = files.length;
            i = 0;
            while (true) {
                if (i >= length) {
                    file = null;
                    break;
                }
                file = files[i];
                String name = file.getName();
                // The first entry whose name starts with "photo" wins. listFiles gives no fixed
                // order, so with several such files the pick is not predictable.
                if (name.startsWith("photo")) {
                    break;
                }
                i++;
            }
        } else {
            file = null;
        }
        String photoPath = file != null ? file.getAbsolutePath() : null;
        if (photoPath != null) {
            baseFragment.getMainActivity().getVm();
            // The cached preview is replaced here even if the framebuffer below fails to load.
            ImageViewModel.cachedPreview = ImageViewModel.loadPreview(photoPath);
            File currentProjectDir = MediaUtils.getCurrentProjectDir(baseFragment.getMainActivity());
            String framebufferPath = new File(currentProjectDir, "framebuffer.png").getAbsolutePath();
            Bitmap framebuffer = MediaUtils.loadOrientedBitmap(1, framebufferPath);
            // Only when both bitmaps exist are the preview bitmap, crop rect and image holder
            // updated; otherwise they keep their earlier values.
            if (!(framebuffer == null || ImageViewModel.cachedPreview == null)) {
                BitmapHolder preview = ImageViewModel.cachedPreview;
                Intrinsics.checkNotNull(preview);
                // The framebuffer becomes the preview's bitmap first, so the crop rect below takes
                // its size, e.g. a 1024x768 framebuffer gives (0, 0, 1024, 768).
                preview.setBitmap(framebuffer);
                BitmapHolder previewForWidth = ImageViewModel.cachedPreview;
                Intrinsics.checkNotNull(previewForWidth);
                int width = previewForWidth.bitmap.getWidth();
                BitmapHolder previewForHeight = ImageViewModel.cachedPreview;
                Intrinsics.checkNotNull(previewForHeight);
                int height = previewForHeight.bitmap.getHeight();
                baseFragment.getMainActivity().getVm().cropRect.set(0.0f, 0.0f, width, height);
                ImageViewModel viewModel = baseFragment.getMainActivity().getVm();
                BitmapHolder previewForHandle = ImageViewModel.cachedPreview;
                Intrinsics.checkNotNull(previewForHandle);
                // The framebuffer is also passed to the holder as its second bitmap.
                viewModel.imageHolder = new ImageHolder(previewForHandle, framebuffer);
            }
        }
        // Returns Unit whether or not anything was restored. Callers learn the outcome only from
        // the shared state.
        return Unit.INSTANCE;
    }
}
