/*
 * Binds one row of a sub-setting list: a name, a url and an edit control, all of them text views.
 * As with the about binding, the private constructor looks each view up by id and checks none of
 * them, so a missing id leaves a null field.
 */
package com.video.unblock.free.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/item_recycler_sub_setting.xml. */
public final class ItemRecyclerSubSettingBinding {

    private final LinearLayout rootView;
    public final TextView layoutEdit;
    public final TextView tvName;
    public final TextView tvUrl;

    private ItemRecyclerSubSettingBinding(View root) {
        // The row's root must be a LinearLayout or the cast throws.
        rootView = (LinearLayout) root;
        layoutEdit = root.findViewById(R.id.layout_edit);
        tvName = root.findViewById(R.id.tv_name);
        tvUrl = root.findViewById(R.id.tv_url);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemRecyclerSubSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so a RecyclerView adapter can pass its parent for layout params with
        // attachToParent false and let the RecyclerView attach the row.
        View root = inflater.inflate(R.layout.item_recycler_sub_setting, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemRecyclerSubSettingBinding bind(View root) {
        return new ItemRecyclerSubSettingBinding(root);
    }
}
