/*
 * A progress callback for the About screen, called with each progress value; the screen's own work
 * runs later on its handler's thread.
 */
package app.about

import com.video.unblock.free.accelerator.about.AboutActivity

class UploadStateCallback(private val activity: AboutActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        val analyticsInstance = activity.statsReporter
        analyticsInstance.logEvent("about", "upload")
        // Logs the upload event first, then posts AboutTask with the progress to the handler.
        activity.handler.post(AboutTask(activity, progress))
    }
}
