/*
 * A leave-confirmation dialog built from the exit_dialog layout. The caller sets title, message,
 * buttonText and onConfirm before the view is created, and onViewCreated copies them into the
 * views and wires both buttons. It also takes the native ad held in the hosting MainActivity's
 * nativeAdHolder; when there is one, it shows it in a NativeAdView with only a headline, and
 * otherwise it removes the ad frame.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Asks before leaving the editor, with the loaded native ad, if there is one, between the message
 * and the buttons. The confirm button runs onConfirm; both buttons close the dialog.
 */
public final class ExitWithAdDialog extends DialogFragment {
    public String title;
    public String message;
    public String buttonText;
    /**
     * May stay null, in which case the OK button only closes the dialog.
     */
    public Function0<Unit> onConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.exit_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(R.id.title_view)).setText(title);
        ((TextView) view.findViewById(R.id.message_view)).setText(message);
        TextView ok = view.findViewById(R.id.ok_button);
        ok.setText(buttonText);
        ok.setOnClickListener(v -> {
            // dismiss runs before onConfirm, so the callback runs while the dialog is already
            // closing.
            dismiss();
            if (onConfirm != null) {
                onConfirm.invoke();
            }
        });
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());
        FrameLayout adFrame = view.findViewById(R.id.native_ad_frame);
        // The cast requires the dialog to be hosted by MainActivity. Any other activity throws
        // ClassCastException here.
        NativeAd nativeAd = ((MainActivity) requireActivity()).nativeAdHolder;
        if (nativeAd != null) {
            NativeAdView adView = new NativeAdView(requireContext());
            TextView headline = new TextView(requireContext());
            headline.setText(nativeAd.getHeadline());
            adView.addView(headline);
            adView.setHeadlineView(headline);
            // setNativeAd comes last, after the headline child has been added and registered with
            // setHeadlineView.
            adView.setNativeAd(nativeAd);
            adFrame.addView(adView);
        } else {
            // GONE rather than INVISIBLE, so the empty frame takes no space between the message
            // and the buttons.
            adFrame.setVisibility(View.GONE);
        }
    }
}
