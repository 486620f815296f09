/*
 * Builds a button labelled for deleting a config. Every click builds a fresh OK/Cancel dialog.
 * Only OK runs confirm, and Cancel, which has no listener, just dismisses.
 */
package com.v2ray.ang.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import com.video.unblock.free.accelerator.R

/** A delete button that asks first; confirm runs on yes. */
fun deleteButton(activity: Activity, confirm: DialogInterface.OnClickListener) = Button(activity).apply {
    setText(R.string.menu_item_del_config)
    setOnClickListener {
        AlertDialog.Builder(activity)
            .setMessage(R.string.del_config_comfirm)
            .setPositiveButton(android.R.string.ok, confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
