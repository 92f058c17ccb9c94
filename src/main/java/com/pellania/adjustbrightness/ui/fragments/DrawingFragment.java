/*
 * Full-screen preview for the media item whose URI was last stored in the default preferences.
 * onCreateView inflates the layout and builds the view binding, and it fails if any of the three
 * child views is absent. onViewCreated then resolves the saved content URI to a MediaItem, loads
 * its image with Glide and attaches one ClickRouter to all three views. onResume picks which ad
 * the host activity loads next, and onDestroyView drops the binding.
 */
package com.pellania.adjustbrightness.ui.fragments;

import binding.DrawingFragmentBinding;

import utils.FileUtils;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.viewbinding.ViewBindings;

import app.brightness.tasks.BaseFragment;
import app.brightness.tasks.ImagesViewModel;

import app.photo.MediaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import listeners.ClickRouter;

import kotlin.jvm.internal.Intrinsics;

public final class DrawingFragment extends BaseFragment {

    /**
     * Null when no URI is saved or its lookup fails; otherwise it supplies the image and the
     * screen title.
     */
    public MediaItem selectedMedia;

    public DrawingFragmentBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        prepareView();
        View root = inflater.inflate(R.layout.drawing_fragment, container, false);
        // missingId is moved forward before each lookup, so on failure it names the first view not
        // found; for example, with the share button present but no edit button, it holds
        // R.id.edit_button.
        int missingId = R.id.share_button;
        Button shareButton = (Button) ViewBindings.findChildViewById(root, R.id.share_button);
        if (shareButton != null) {
            missingId = R.id.edit_button;
            ImageButton editButton = (ImageButton) ViewBindings.findChildViewById(root, R.id.edit_button);
            if (editButton != null) {
                missingId = R.id.view_button;
                ImageView viewButton = (ImageView) ViewBindings.findChildViewById(root, R.id.view_button);
                if (viewButton != null) {
                    ScrollView scrollView = (ScrollView) root;
                    // The binding holds views that live only until onDestroyView clears it, so
                    // onViewCreated must run between onCreateView and onDestroyView.
                    this.binding = new DrawingFragmentBinding(scrollView, shareButton, editButton, viewButton);
                    Intrinsics.checkNotNullExpressionValue(scrollView, "getRoot(...)");
                    return scrollView;
                }
            }
        }
        // `missingId` still holds the ID whose lookup returned null.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the views so the fragment does not keep them after they are destroyed; binding is
        // unusable until the next onCreateView.
        this.binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // As on the editor screen: with the exit dialog's native ad at hand the interstitial is
        // loaded, otherwise the native ad is requested first.
        if (getMainActivity().nativeAdHolder != null) {
            getMainActivity().loadInterstitialAd();
        } else {
            getMainActivity().requestNativeAd();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        // Looks up the media item whose uri is stored in the preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity().getApplicationContext());
        Uri uri = null;
        // A missing key yields null, which leaves mediaItem null without running any query.
        String savedUriString = sharedPreferences.getString("key_eiu", null);

        MediaItem mediaItem;
        if (savedUriString != null) {
            Uri savedUri = Uri.parse(savedUriString);
            try {
                String[] projection = ImagesViewModel.PROJECTION;
                MainActivity mainActivity = getMainActivity();
                Intrinsics.checkNotNull(savedUri);

                // Queries only the columns in ImagesViewModel.PROJECTION; a null cursor also
                // yields no item.
                Cursor cursor = mainActivity.getContentResolver().query(savedUri, projection, null, null, null);
                if (cursor != null) {
                    // Only the first row is used, and an empty result gives null.
                    mediaItem = cursor.moveToFirst() ? FileUtils.itemFromCursor(mainActivity, cursor) : null;
                    cursor.close();
                } else {
                    mediaItem = null;
                }
            } catch (Exception ignore) {
                mediaItem = null;
            }
        } else {
            mediaItem = null;
        }

        this.selectedMedia = mediaItem;

        RequestManager requestManager = Glide.with(this);
        // uri is never assigned, so when there is no item Glide receives a null model.
        Uri imageUri = this.selectedMedia != null ? this.selectedMedia.resolveUri() : uri;
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable().load(imageUri);
        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
        // The image fades in over 300 milliseconds.
        transitionOptions.crossFade(300);
        RequestBuilder<Drawable> transitionBuilder = requestBuilder.transition(transitionOptions);
        transitionBuilder.into(this.binding.imageView);

        // A single listener instance serves all three views.
        ClickRouter listener = new ClickRouter(this, 5);
        binding.button.setOnClickListener(listener);
        binding.imageButton.setOnClickListener(listener);
        binding.imageView.setOnClickListener(listener);

        ActionBar actionBar = getMainActivity().getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
        // Without an item, the activity title is left unchanged.
        if (selectedMedia != null)
            getMainActivity().setTitle(selectedMedia.displayName);
    }

    @Override
    public final void applyBaseSetup() {}
}
