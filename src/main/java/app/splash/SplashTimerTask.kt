/*
 * Timer task that moves the splash activity on to its next step when fired.
 */
package app.splash

import com.video.unblock.free.accelerator.splash.SplashActivity

import java.util.TimerTask

class SplashTimerTask(val activity: SplashActivity) : TimerTask() {
    override fun run() {
        SplashActivity.proceedToNext(activity)
    }
}
