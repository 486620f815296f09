/*
 * Adds one tab per entry of R.array.routing_tag and lets CallbackAdapter label each tab by its
 * position; the tab bar is the whole content view.
 */
package com.v2ray.ang.ui

import android.os.Bundle
import app.backend.CallbackAdapter
import com.google.android.material.tabs.TabLayout
import com.video.unblock.free.accelerator.BaseFragmentActivity
import com.video.unblock.free.accelerator.R

/** The routing settings screen: one tab per kind of route, labelled by CallbackAdapter kind 13. */
class RoutingSettingsActivity : BaseFragmentActivity() {

    /**
     * Read from resources on first access, which happens in onCreate once resources are available.
     */
    val titles: Array<String> by lazy { resources.getStringArray(R.array.routing_tag) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.title_pref_routing)
        val tabs = TabLayout(this)
        val strategy = CallbackAdapter(this)
        for (position in titles.indices) {
            tabs.addTab(tabs.newTab().also { strategy.onConfigureTab(it, position) })
        }
        setContentView(tabs)
    }
}
