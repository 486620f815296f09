/*
 * Handles the answers from the splash privacy dialog. Both answers log an analytics event;
 * agreeing records the choice and moves on, while rejecting flags the activity and closes it.
 */
package app.splash

import com.video.unblock.free.accelerator.splash.SplashActivity

import app.dialog.PrivacyStateDialog
import prefs.Prefs as PrefsStore

class PrivacyDialogListener(val activity: SplashActivity) :
    PrivacyStateDialog.PrivacyListener {

    override fun onAgree() {
        activity.analytics.logEvent("start", "agree")

        activity.privacyHelper()
        // The ?. skips this write when mmkv is null.
        PrefsStore.mmkv?.encode("private_statement", false)

        SplashActivity.proceedToNext(activity)
    }

    override fun onReject() {
        activity.analytics.logEvent("start", "disagree")

        activity.privacyRejected = true

        activity.finish()
    }
}
