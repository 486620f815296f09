/*
 * Starts a log upload with false as its flag, reporting back through an UploadLogCallback built
 * from the given model and callback.
 */
package app.about

import app.logging.LogUploader
import com.video.unblock.free.accelerator.about.AboutViewModel

class UploadLogCoroutine(
    private val model: AboutViewModel,
    private val callback: (progress: Int) -> Unit,
) {
    fun run() {
        LogUploader.uploadLogs(false, UploadLogCallback(model, callback))
    }
}
