/*
 * Finds every view the main editing screen needs in the inflated main_fragment layout and holds
 * them as final fields. inflate() builds the view tree and passes it to bind(). bind() looks each
 * child up by id in a fixed order and throws on the first one that is absent, so a binding never
 * holds a null view. getRoot() returns the layout's ConstraintLayout root itself.
 */
package com.pellania.adjustbrightness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.vac.RenderView;
import com.pellania.adjustbrightness.views.PreviewBall;
import com.pellania.adjustbrightness.views.Ruler;

/**
 * View binding of R.layout.main_fragment. The tool buttons keep the ids ButtonClickListener
 * matches: choose_efect (pick a photo), choose_rotate (move), choose_brush (auto brightness),
 * choose_morph (manual brightness), speck_pen (rubber) and save (export).
 */
public final class MainFragmentBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot(), which the ViewBinding interface requires.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout bottomButtons;
    /**
     * Each tool button field is found under a layout id that differs from its name (this one under
     * choose_brush), so renaming an id in the layout means changing bind() as well.
     */
    public final Button butAutoBrightness;
    public final Button butExport;
    public final Button butManualBrightness;
    public final Button butMove;
    public final Button butPickAPhoto;
    public final Button butRubber;
    public final CheckBox strokeCheckBox;
    public final SeekBar featherSeekBar;
    public final PreviewBall previewBall;
    public final RenderView renderView;
    public final Ruler ruler;
    /**
     * The stroke panel's close and done buttons are found under stroke_width_close_button and
     * stroke_width_accept_button. Together with the stroke seek bar they sit inside
     * strokeWidthContainer.
     */
    public final Button strokeCloseButton;
    public final Button strokeDoneButton;
    public final ConstraintLayout strokeWidthContainer;
    public final SeekBar strokeWidthSeekBar;

    /**
     * Private: instances come only from bind(), after it has checked every argument for null.
     */
    private MainFragmentBinding(ConstraintLayout rootView, ConstraintLayout bottomButtons, Button butAutoBrightness,
            Button butExport, Button butManualBrightness, Button butMove, Button butPickAPhoto, Button butRubber,
            CheckBox strokeCheckBox, SeekBar featherSeekBar, PreviewBall previewBall, RenderView renderView, Ruler ruler,
            Button strokeCloseButton, Button strokeDoneButton, ConstraintLayout strokeWidthContainer,
            SeekBar strokeWidthSeekBar) {
        this.rootView = rootView;
        this.bottomButtons = bottomButtons;
        this.butAutoBrightness = butAutoBrightness;
        this.butExport = butExport;
        this.butManualBrightness = butManualBrightness;
        this.butMove = butMove;
        this.butPickAPhoto = butPickAPhoto;
        this.butRubber = butRubber;
        this.strokeCheckBox = strokeCheckBox;
        this.featherSeekBar = featherSeekBar;
        this.previewBall = previewBall;
        this.renderView = renderView;
        this.ruler = ruler;
        this.strokeCloseButton = strokeCloseButton;
        this.strokeDoneButton = strokeDoneButton;
        this.strokeWidthContainer = strokeWidthContainer;
        this.strokeWidthSeekBar = strokeWidthSeekBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is never attached during inflation (the third argument is false), so the returned
     * view is the layout's own root, not parent; parent still supplies the layout parameters. When
     * attachToParent is true the root is added afterwards, which needs a non-null parent.
     */
    public static MainFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must itself be the layout's ConstraintLayout root: every view is searched for under
     * it, and it is cast at the end, where any other type throws ClassCastException.
     */
    public static MainFragmentBinding bind(View rootView) {
        // id names the view being looked up, so the exception below names the first missing one.
        int id;
        // A break out of this labelled block is the only way to reach the throw below. When every
        // lookup succeeds, the method returns from inside the block.
        missingId:
        {
            // The lookups run in this order, so only the first missing view is reported. For
            // example, if both renderView and ruler are absent, the message names renderView.
            id = R.id.bottomButtons;
            ConstraintLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtons == null) break missingId;
            id = R.id.choose_brush;
            Button butAutoBrightness = ViewBindings.findChildViewById(rootView, id);
            if (butAutoBrightness == null) break missingId;
            id = R.id.save;
            Button butExport = ViewBindings.findChildViewById(rootView, id);
            if (butExport == null) break missingId;
            id = R.id.choose_morph;
            Button butManualBrightness = ViewBindings.findChildViewById(rootView, id);
            if (butManualBrightness == null) break missingId;
            id = R.id.choose_rotate;
            Button butMove = ViewBindings.findChildViewById(rootView, id);
            if (butMove == null) break missingId;
            id = R.id.choose_efect;
            Button butPickAPhoto = ViewBindings.findChildViewById(rootView, id);
            if (butPickAPhoto == null) break missingId;
            id = R.id.speck_pen;
            Button butRubber = ViewBindings.findChildViewById(rootView, id);
            if (butRubber == null) break missingId;
            id = R.id.strokeCheckBox;
            CheckBox strokeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (strokeCheckBox == null) break missingId;
            id = R.id.featherSeekBar;
            SeekBar featherSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (featherSeekBar == null) break missingId;
            id = R.id.previewBall;
            PreviewBall previewBall = ViewBindings.findChildViewById(rootView, id);
            if (previewBall == null) break missingId;
            id = R.id.renderView;
            RenderView renderView = ViewBindings.findChildViewById(rootView, id);
            if (renderView == null) break missingId;
            id = R.id.ruler;
            Ruler ruler = ViewBindings.findChildViewById(rootView, id);
            if (ruler == null) break missingId;
            id = R.id.stroke_width_close_button;
            Button strokeCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (strokeCloseButton == null) break missingId;
            id = R.id.stroke_width_accept_button;
            Button strokeDoneButton = ViewBindings.findChildViewById(rootView, id);
            if (strokeDoneButton == null) break missingId;
            id = R.id.strokeWidthContainer;
            ConstraintLayout strokeWidthContainer = ViewBindings.findChildViewById(rootView, id);
            if (strokeWidthContainer == null) break missingId;
            id = R.id.strokeWidthSeekBar;
            SeekBar strokeWidthSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (strokeWidthSeekBar == null) break missingId;
            // Every local is non-null at this point.
            return new MainFragmentBinding((ConstraintLayout) rootView, bottomButtons, butAutoBrightness, butExport,
                    butManualBrightness, butMove, butPickAPhoto, butRubber, strokeCheckBox, featherSeekBar, previewBall,
                    renderView, ruler, strokeCloseButton, strokeDoneButton, strokeWidthContainer, strokeWidthSeekBar);
        }
        // getResourceName gives the full resource name of the missing id (package, type and
        // entry), which makes the message precise.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing here catches this exception, so a missing view also makes inflate() fail.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
