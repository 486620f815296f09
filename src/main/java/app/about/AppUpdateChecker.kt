package app.about

import androidx.lifecycle.MutableLiveData
import logging.Logger
import app.update.AppUpdateInfoListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.tasks.TaskExecutors
import com.video.unblock.free.accelerator.BaseFragmentActivity

class AppUpdateChecker {
    val logger: Logger = Logger.create(AppUpdateChecker::class.java.name)

    /**
     * AppUpdateManager used to check for and start in-app updates.
     */
    var updateManager: AppUpdateManager? = null

    val updateResult = MutableLiveData<AppUpdateInfo>()

    /**
     * Every call creates a fresh AppUpdateManager and replaces the previous one. The listener runs
     * on the main thread.
     */
    fun checkForUpdate(activity: BaseFragmentActivity, isUserAction: Boolean) {
        updateManager =
            AppUpdateManagerFactory.create(activity)

        // Task that resolves to the current update info.
        val appUpdateInfoTask = updateManager!!.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            AppUpdateInfoListener(this, isUserAction, activity)
        )
    }

    /**
     * Starts the update flow when an in-app update is already known,
     * otherwise checks for an update first.
     */
    fun startUpdateFlow(
        activity: BaseFragmentActivity,
    ) {
        if (updateResult.value != null) {
            val updateInfo = updateResult.value
            if (updateInfo != null) {
                // Throws if checkForUpdate has never set updateManager. 2 is the request code
                // passed back to the activity's result callback.
                updateManager!!.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, 2)
            }
        } else {
            // With no known update info, this checks again as a user action.
            checkForUpdate(activity, true)
        }
    }
}
