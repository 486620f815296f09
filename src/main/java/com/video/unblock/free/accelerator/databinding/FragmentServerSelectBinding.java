/*
 * Groups the server selection fragment's views in public final fields. Nothing is looked up or
 * checked here: whoever constructs it passes in each view, so a null passed in stays null, and
 * root is exposed directly instead of through getRoot.
 */
package com.video.unblock.free.accelerator.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** View binding of layout/fragment_server_select.xml (the view "view" is the divider). */
public final class FragmentServerSelectBinding {
    public final FrameLayout root;
    public final FrameLayout flServerSelectAuto;
    public final ImageView ivAutoSelect;
    public final TextView ivTitle;
    public final RecyclerView recyclerView;
    public final TextView tvDone;
    public final View divider;

    /**
     * Takes the seven views in field order; the caller owns the lookups and what happens when one
     * fails.
     */
    public FragmentServerSelectBinding(FrameLayout root, FrameLayout flServerSelectAuto, ImageView ivAutoSelect,
                                       TextView ivTitle, RecyclerView recyclerView, TextView tvDone, View divider) {
        this.root = root;
        this.flServerSelectAuto = flServerSelectAuto;
        this.ivAutoSelect = ivAutoSelect;
        this.ivTitle = ivTitle;
        this.recyclerView = recyclerView;
        this.tvDone = tvDone;
        this.divider = divider;
    }
}
