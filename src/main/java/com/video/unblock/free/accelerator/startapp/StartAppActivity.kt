/*
 * Loads the installed-app list off the main thread and hands the result to CallbackAdapter on the
 * main thread. appList and adapter are public slots for that callback to fill, and both stay null
 * until the load delivers.
 */
package com.video.unblock.free.accelerator.startapp

import android.os.Bundle
import app.backend.CallbackAdapter
import com.v2ray.ang.dto.AppInfo
import com.video.unblock.free.accelerator.BaseFragmentActivity
import databinding.ActivityStartAppBinding
import helpers.AppRepository
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import startapps.StartAppAdapter

/** Lists the launchable apps (without system apps) so that one can be started from here. */
class StartAppActivity : BaseFragmentActivity() {

    lateinit var binding: ActivityStartAppBinding

    /**
     * Null until the load delivers, so code that reads it earlier must allow for null.
     */
    @JvmField
    var appList: ArrayList<AppInfo>? = null

    @JvmField
    var adapter: StartAppAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStartAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // CallbackAdapter kind 19 installs the loaded list and its adapter.
        AppRepository.loadApps(this, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackAdapter(this))
    }

    companion object {
        const val ID = 0
    }
}
