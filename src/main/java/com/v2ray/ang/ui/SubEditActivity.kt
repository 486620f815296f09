/*
 * Shows only a delete button that asks first; DialogClickListener gets this activity and can read
 * the subscription id through getEditSubId.
 */
package com.v2ray.ang.ui

import android.os.Bundle
import app.ui.actions.DialogClickListener
import com.video.unblock.free.accelerator.BaseFragmentActivity

/** The editor of the subscription with the "subId" extra; it can delete it with its servers. */
class SubEditActivity : BaseFragmentActivity() {

    /**
     * A missing extra gives "" rather than null.
     */
    fun getEditSubId(): String = intent.getStringExtra("subId").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(deleteButton(this, DialogClickListener(this)))
    }
}
