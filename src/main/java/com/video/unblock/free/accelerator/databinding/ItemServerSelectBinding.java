/*
 * Holds one server row's views: its name, its speed text, a select icon and an action area. The
 * caller looks them up and passes them in; nothing is checked, and root is a public field.
 */
package com.video.unblock.free.accelerator.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** View binding of layout/item_server_select.xml. */
public final class ItemServerSelectBinding {
    public final RelativeLayout root;
    public final ImageView ivSelect;
    public final LinearLayout llAction;
    public final TextView tvName;
    public final TextView tvSpeed;

    public ItemServerSelectBinding(RelativeLayout root, ImageView ivSelect, LinearLayout llAction, TextView tvName, TextView tvSpeed) {
        this.root = root;
        this.ivSelect = ivSelect;
        this.llAction = llAction;
        this.tvName = tvName;
        this.tvSpeed = tvSpeed;
    }
}
