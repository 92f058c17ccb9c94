package com.pellania.adjustbrightness.ui.fragments;

import binding.DrawingFragmentBinding;

import utils.FileUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import base.BaseFragment;
import base.MediaQuery;

import app.photo.MediaItem;

import com.bumptech.glide.d_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.n_2;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import j1.c;

import listeners.ClickRouter;

import r3.f;

public final class DrawingFragment extends BaseFragment {

    public MediaItem selectedMedia;

    public DrawingFragmentBinding binding;

    @Override
    public final View B(LayoutInflater inflater, ViewGroup container) {
        f.f("inflater", inflater);
        prepareView();
        View root_drawing_fragment = inflater.inflate(R.layout.drawing_fragment, container, false);
        int i = R.id.button_take_photo_camera;
        Button button_take_photo_camera = (Button) d2.a_2.g(R.id.button_take_photo_camera, root_drawing_fragment);
        if (button_take_photo_camera != null) {
            i = R.id.button_select_photo_files;
            ImageButton button_select_photo_files = (ImageButton) d2.a_2.g(R.id.button_select_photo_files, root_drawing_fragment);
            if (button_select_photo_files != null) {
                i = R.id.image_drawing;
                ImageView image_drawing = (ImageView) d2.a_2.g(R.id.image_drawing, root_drawing_fragment);
                if (image_drawing != null) {
                    ScrollView scrollView = (ScrollView) root_drawing_fragment;
                    // The binding holds views that live only until D clears it, so M must run
                    // between B and D.
                    this.binding = new DrawingFragmentBinding(scrollView, button_take_photo_camera, button_select_photo_files, image_drawing, 10);
                    f.e("getRoot(...)", scrollView);
                    return scrollView;
                }
            }
        }
        // `i` still holds the ID whose lookup returned null.
        String resourceName = root_drawing_fragment.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void D() {
        this.M_3 = true;
        // Drops the view references once the view is destroyed; `binding` is null after this.
        this.binding = null;
    }

    @Override
    public final void I() {
        this.M_3 = true;
        // `resumeFlag` picks which of the two activity resume handlers runs.
        if (getMainActivity().resumeFlag) {
            getMainActivity().onFlaggedResume();
        } else {
            getMainActivity().onPlainResume();
        }
    }

    @Override
    public final void M(View view, Bundle bundle) {
        f.f("view", view);

        // Looks up the media item whose uri is stored in the preferences
        SharedPreferences sharedPreferences = d2.a_2.k(getMainActivity().getApplicationContext());
        Uri uri = null;
        // A missing "key_eiu" entry means no saved item, so `selectedMedia` ends up null.
        String string = sharedPreferences.getString("key_eiu", null);

        MediaItem mediaItem;
        if (string != null) {
            Uri savedUri = Uri.parse(string);
            try {
                String[] projection = MediaQuery.projection;
                MainActivity mainActivity = getMainActivity();
                f.c(savedUri);

                Cursor cursor = mainActivity.getContentResolver().query(savedUri, MediaQuery.projection, null, null, null);
                if (cursor != null) {
                    // An empty cursor also yields null.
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

        n_2 requestManager = com.bumptech.glide.b_2.e(this);
        MediaItem mediaItem2 = this.selectedMedia;
        // `uri` is never assigned, so `imageUri` is null whenever no item was found.
        Uri imageUri = mediaItem2 != null ? mediaItem2.resolveUri() : uri;
        requestManager.getClass();
        Context context = requestManager.h;
        com.bumptech.glide.b_2 glide = requestManager.g;
        l_2 requestBuilder = new l_2(glide, requestManager, Drawable.class, context).w(imageUri);
        c transitionOptions = new c();
        transitionOptions.g = new r1.a_2(300, false);
        l_2 transitionBuilder = requestBuilder.x(transitionOptions);
        transitionBuilder.u((ImageView) this.binding.imageView);

        // One router instance serves the button, the image button and the image.
        ClickRouter listener = new ClickRouter(this, 5);
        ((Button) binding.button).setOnClickListener(listener);
        ((ImageButton) binding.imageButton).setOnClickListener(listener);
        ((ImageView) binding.imageView).setOnClickListener(listener);

        d_2 actionBar = getMainActivity().v();
        if (actionBar != null)
            actionBar.f0(false);
        // The title changes only when an item was found; otherwise the current title stays.
        if (selectedMedia != null)
            getMainActivity().setTitle(selectedMedia.displayName);
    }

    @Override
    public final void applyBaseSetup() {}
}
