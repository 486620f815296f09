package com.v2ray.ang.ui

import android.os.Bundle
import com.video.unblock.free.accelerator.BaseFragmentActivity
import com.video.unblock.free.accelerator.R

/** The routing settings screen (app.backend.CallbackAdapter kind 13 is built with it). */
class RoutingSettingsActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_pref_routing)
    }
}
