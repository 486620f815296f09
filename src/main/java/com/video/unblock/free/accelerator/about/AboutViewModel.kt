/*
 * Holds the log upload's state across screen recreation. uploadState records the current step, and
 * postUploadState sets it before notifying the caller. progressLiveData is created lazily on first
 * read. launchUpload runs an UploadLogCoroutine in GlobalScope.
 */
package com.video.unblock.free.accelerator.about

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.about.UploadLogCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The about screen's log upload. uploadState: 1 idle, 2 started, 3 zipped and sending,
 * 4 sent, 5 failed; progressLiveData carries the sending progress in percent.
 */
class AboutViewModel : ViewModel() {

    /**
     * Volatile, so a write on one thread is seen by reads on another.
     */
    @JvmField
    @Volatile
    var uploadState = 1

    val progressLiveData = lazy { MutableLiveData<Int>() }

    fun postUploadState(state: Int, callback: (Int) -> Unit) {
        uploadState = state
        // The state is set first, so a callback that reads uploadState sees the new value.
        callback(state)
    }

    /**
     * GlobalScope ties the job to no lifecycle, so it keeps running after this ViewModel is
     * cleared; only the returned Job can cancel it.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun launchUpload(context: CoroutineContext, start: CoroutineStart, block: UploadLogCoroutine): Job =
        GlobalScope.launch(context, start) { block.run() }
}
