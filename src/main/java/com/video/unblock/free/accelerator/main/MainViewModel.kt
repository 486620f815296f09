/*
 * Holds per-screen LiveData for the main activity, plus two process-wide values in the companion
 * that outlive any one screen. The delay map is a ConcurrentHashMap, so it can be read and written
 * from different threads without extra locking; it rejects null keys and values.
 */
package com.video.unblock.free.accelerator.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.ConcurrentHashMap

/** The main screen's state, observed by MainResultObserver's kinds. */
class MainViewModel : ViewModel() {

    /** The resource id of the selected server line, -1 for none (kind 1 shows its name). */
    @JvmField
    val selectedServer = MutableLiveData<Int>()

    /** The line just chosen in the server selection dialog (kind 0 makes it the selected one). */
    @JvmField
    val chosenServer = MutableLiveData<Int>()

    /** True asks the user to rate the app (kind 2). */
    @JvmField
    val showPraise = MutableLiveData<Boolean>()

    companion object {
        /** The id of a server whose delay was just measured (the selection dialog refreshes it). */
        @JvmField
        val configsLiveData = MutableLiveData<Int>()

        /** Each server's measured delay in ms (9999: unreachable), by resource id. */
        @JvmField
        val serverDelays: MutableMap<Int, Int>? = ConcurrentHashMap()
    }
}
