/*
 * Handles a successful Play in-app update check. It logs the availability and publishes the
 * AppUpdateInfo through the checker's update result. It hands the activity to the checker's
 * startUpdateFlow only when the user asked for the check and an immediate update is installable.
 */
package app.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.video.unblock.free.accelerator.BaseFragmentActivity;

import app.about.AppUpdateChecker;

/**
 * Keeps the update info that Play answered in the checker; when the user asked and an
 * immediate update is available, starts it.
 */
public final class AppUpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {

    private final AppUpdateChecker checker;
    private final boolean isUserAction;
    private final BaseFragmentActivity activity;

    public AppUpdateInfoListener(AppUpdateChecker checker, boolean isUserAction, BaseFragmentActivity activity) {
        this.checker = checker;
        this.isUserAction = isUserAction;
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        checker.getLogger().info("update availability " + info.updateAvailability());
        // The result is published before the test below, so observers see every answer, including
        // "no update" and background checks.
        checker.getUpdateResult().setValue(info);
        // A background check (isUserAction false) only records its result; an available update
        // that Play does not allow as IMMEDIATE starts no flow either.
        if (isUserAction && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            checker.startUpdateFlow(activity);
        }
    }
}
