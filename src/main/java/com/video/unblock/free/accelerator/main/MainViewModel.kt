package com.video.unblock.free.accelerator.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The main screen's state, observed by MainResultObserver's kinds. */
class MainViewModel : ViewModel() {

    /** The resource id of the selected server line, -1 for none (kind 1 shows its name). */
    @JvmField
    val selectedServer = MutableLiveData<Int>()

    /** True asks the user to rate the app (kind 2). */
    @JvmField
    val showPraise = MutableLiveData<Boolean>()

    companion object {
        /** The id of a server whose configuration was updated (kind 0 makes it the selected one). */
        @JvmField
        val configsLiveData = MutableLiveData<Int>()
    }
}
