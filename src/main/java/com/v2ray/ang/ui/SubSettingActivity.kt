/*
 * Lists subscriptions in a RecyclerView. SubSettingAdapter is built with this activity and reads
 * subitems from it. onResume reloads the list from ServerStore and redraws every row, so returning
 * from SubEditActivity shows edits and deletions.
 */
package com.v2ray.ang.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.ServerStore
import app.ui.actions.SubSettingAdapter
import com.v2ray.ang.dto.SubscriptionItem
import com.video.unblock.free.accelerator.BaseFragmentActivity

/** The stored subscriptions, read again each time the screen shows. */
class SubSettingActivity : BaseFragmentActivity() {

    /**
     * Public because SubSettingAdapter reads the rows from this activity; each pair holds an id
     * and its subscription.
     */
    var subitems: List<Pair<String, SubscriptionItem>> = emptyList()
    /**
     * Created on first use in onCreate, after the activity is set up.
     */
    private val adapter by lazy { SubSettingAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
    }

    override fun onResume() {
        super.onResume()
        subitems = ServerStore.decodeSubscriptions()
        // Redraws every row, since the whole list may have changed.
        adapter.notifyDataSetChanged()
    }
}
