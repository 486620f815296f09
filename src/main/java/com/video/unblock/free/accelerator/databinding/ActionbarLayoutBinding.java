/*
 * Binds the action bar layout's back button and title, checking that both exist. inflate always
 * inflates detached and adds the root itself when asked; bind then looks up each view in turn and
 * fails on the first one that is absent.
 */
package com.video.unblock.free.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/actionbar_layout.xml. */
public final class ActionbarLayoutBinding {
    private final LinearLayout rootView;
    public final ImageView backButton;
    public final TextView titleView;

    private ActionbarLayoutBinding(LinearLayout rootView, ImageView backButton, TextView titleView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActionbarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root, which bind can then
        // cast to LinearLayout; adding it afterwards gives the same attachment. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.actionbar_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActionbarLayoutBinding bind(View rootView) {
        int id = R.id.back_button;
        ImageView backButton = rootView.findViewById(id);
        if (backButton != null) {
            id = R.id.title_view;
            TextView titleView = rootView.findViewById(id);
            if (titleView != null) {
                return new ActionbarLayoutBinding((LinearLayout) rootView, backButton, titleView);
            }
        }
        // id still holds the first id whose lookup failed, so the message names that view:
        // back_button if both are absent, title_view if only the title is.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
