/*
 * Turns log-upload outcomes into numeric upload states on AboutViewModel, passing the stored
 * callback with each post. Every finish and error path ends by posting state 1, while progress
 * values go straight to the model's progress holder.
 */
package app.about

import app.logging.UploadCallback
import com.video.unblock.free.accelerator.about.AboutViewModel

class UploadLogCallback(
    private val model: AboutViewModel,
    private val callback: (progress: Int) -> Unit,
) : UploadCallback {

    override fun onUploadFinished(success: Boolean) {
        // A failed upload posts 5 only when the model's current state isn't 2; state 1 follows
        // either way.
        if (success) model.postUploadState(
            4,
            this.callback
        )
        else if (model.uploadState != 2) model.postUploadState(
            5,
            this.callback
        )

        model.postUploadState(1, this.callback)
    }

    override fun onUploadProgress(progress: Int) {
        model.progressLiveData.value.postValue(progress)
    }

    override fun onError(e: Throwable) {
        model.postUploadState(5, this.callback)
        model.postUploadState(1, this.callback)
    }

    fun reportUploadStatus() {
        model.postUploadState(3, this.callback)
    }
}
