/*
 * Builds the per-app proxy list. It reads the stored package set and loads the launchable apps on
 * the io scheduler. AppSelectionMapper applies the set to the loaded apps, and CallbackTask
 * receives the result on the main thread.
 */
package com.v2ray.ang.ui

import actions.AppSelectionMapper
import android.os.Bundle
import app.dispatch.CallbackTask
import app.ui.actions.PerAppAdapter
import com.v2ray.ang.dto.AppInfo
import com.video.unblock.free.accelerator.BaseFragmentActivity
import databinding.ActivityBypassListBinding
import helpers.AppRepository
import prefs.Prefs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The per-app proxy list of the v2ray screens: all launchable apps, the stored set checked. */
class PerAppProxyActivity : BaseFragmentActivity() {

    @JvmField
    var binding: ActivityBypassListBinding? = null

    @JvmField
    var appList: List<AppInfo>? = null

    @JvmField
    var adapter: PerAppAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A local non-null binding is used here, and the nullable field is kept for other callers.
        val binding = ActivityBypassListBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // The same set instance goes to the mapper and to CallbackTask, so both work on one
        // selection.
        val selected: MutableSet<String> =
            Prefs.settings?.decodeStringSet("pref_per_app_proxy_set") ?: LinkedHashSet()
        // CallbackTask kind 7 installs the list and hides the progress bar.
        AppRepository.loadApps(this, false)
            .subscribeOn(Schedulers.io())
            .map(AppSelectionMapper(selected, 0))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackTask(this, selected))
    }
}
