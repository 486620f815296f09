/*
 * Shows only a delete button that asks first; DialogClickListener gets this activity and can read
 * the custom config's id through getEditGuid.
 */
package com.v2ray.ang.ui

import android.os.Bundle
import app.ui.actions.DialogClickListener
import com.video.unblock.free.accelerator.BaseFragmentActivity

/** The editor of the full (custom) config with the "guid" extra; it can delete that server. */
class ServerCustomConfigActivity : BaseFragmentActivity() {

    /**
     * A missing extra gives "" rather than null.
     */
    fun getEditGuid(): String = intent.getStringExtra("guid").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(deleteButton(this, DialogClickListener(this)))
    }
}
