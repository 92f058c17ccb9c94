/*
 * Coroutine body with no suspension points. It turns each selected item into a shareable Uri,
 * packs them all into one ACTION_SEND_MULTIPLE intent, and starts a chooser from the activity.
 */
package app.photo;

import android.content.Intent;
import android.net.Uri;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Exports the selected images out of the app: one send intent carrying all of them, offered in a
 * chooser. Images without a MediaStore row go as FileProvider Uris, which the receiver may read
 * only with a read grant. The wait screen shown by the caller is hidden before the chooser opens.
 */
public final class ExportImagesCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final boolean hasFilesWithoutRow;
    public final List items;

    public ExportImagesCoroutine(MainActivity activity, boolean hasFilesWithoutRow, List items, Continuation<Object> continuation) {
        super(2, continuation);
        this.activity = activity;
        this.hasFilesWithoutRow = hasFilesWithoutRow;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // A fresh instance per launch keeps the activity, flag and item list; only the
        // continuation differs.
        return new ExportImagesCoroutine(this.activity, this.hasFilesWithoutRow, this.items, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((ExportImagesCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (Object item : this.items) {
            // Every element must be a MediaItem or the cast throws; the Uris keep the list's
            // order.
            uris.add(((MediaItem) item).getShareableUri(this.activity));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type covers every image in the list, whatever its own MIME type.
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        if (this.hasFilesWithoutRow) {
            // The grant is added only when the caller reports items without a MediaStore row;
            // otherwise the intent carries no URI permission flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        this.activity.hidePleaseWaitScreen();
        // The chooser wraps the intent with the share_image string as its title, so the user picks
        // the receiving app each time.
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getString(R.string.share_image)));
        return Unit.INSTANCE;
    }
}
