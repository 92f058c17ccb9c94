/*
 * Help screen that shows one text view with an underlined link label and routes its clicks through
 * a ClickRouter. onCreateView binds the layout and fails with the missing view's resource name if
 * the text view is absent, and onDestroyView clears the binding.
 */
package com.pellania.adjustbrightness.ui.fragments;

import databinding.HelpFragmentBinding;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.brightness.tasks.BaseFragment;

import com.pellania.adjustbrightness.R;

import listeners.ClickRouter;

import kotlin.jvm.internal.Intrinsics;

public final class HelpFragment extends BaseFragment {
    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated relies on that.
     */
    public HelpFragmentBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.help_fragment, container, false);
        int missingId = R.id.text_help_about;
        TextView textHelpAbout = (TextView) ViewBindings.findChildViewById(root, R.id.text_help_about);
        if (textHelpAbout != null) {
            ScrollView scrollView = (ScrollView) root;
            this.binding = new HelpFragmentBinding(scrollView, textHelpAbout);
            Intrinsics.checkNotNullExpressionValue(scrollView, "getRoot(...)");
            return scrollView;
        }
        String resourceName = root.getResources().getResourceName(missingId);
        // The help text is the only view looked up, so the message always names text_help_about.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        SpannableString linkString = new SpannableString(getString(R.string.link_github_about));
        // The span runs from 0 to the label's length, so a 10-character label is underlined over
        // indices 0 to 10, which is the whole text.
        linkString.setSpan(new UnderlineSpan(), 0, linkString.length(), 0);
        binding.textView.setText(linkString);

        binding.textView.setOnClickListener(new ClickRouter(this, 6));
    }
}
