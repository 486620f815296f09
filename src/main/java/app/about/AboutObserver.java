/*
 * Reacts to two LiveData streams of the about screen, chosen by a code given at construction. Code
 * 0 takes an Integer progress value and shows it in the upload bar and its formatted label. Any
 * other code takes an AppUpdateInfo and shows either the available version code with an update
 * indicator or the up-to-date text.
 */
package app.about;

import app.channel.ChannelManager;
import app.helpers.ResourceUtil;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.about.AboutActivity;

public final class AboutObserver implements Observer {
    public final int kind;
    public final AboutActivity activity;

    public AboutObserver(AboutActivity aboutActivity, int i) {
        this.kind = i;
        this.activity = aboutActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                AboutActivity aboutActivity = this.activity;
                Integer num2 = (Integer) obj;
                int i = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                // Progress values that arrive while the view model's upload state is 1 are
                // ignored, leaving the bar and label as they were.
                boolean idle = aboutActivity.getViewModel().uploadState == 1;
                if (idle) {
                    return;
                }
                Intrinsics.checkNotNullExpressionValue(num2, "it");
                int intValue = num2.intValue();
                // One value drives both views: 42 sets the bar to 42 and is also passed as the
                // argument of the upload_log_progress format string.
                aboutActivity.getBinding().uploadProgress.setProgress(intValue);
                aboutActivity.getBinding().uploadProgressText.setText(ResourceUtil.getFormattedString(R.string.upload_log_progress, Integer.valueOf(intValue)));
                return;
            default:
                AboutActivity aboutActivity2 = this.activity;
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                int i2 = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity2, "this$0");
                // A null update info leaves the version text and the indicator untouched.
                if (appUpdateInfo != null) {
                    // In Play Core, 2 means an update is available. Every other availability value
                    // is shown as already being the latest version.
                    if (appUpdateInfo.updateAvailability() == 2) {
                        aboutActivity2.getBinding().versionText.setText(String.valueOf(appUpdateInfo.availableVersionCode()));
                        // The indicator becomes GONE (8) when the channel manager reports updates
                        // as hidden, otherwise VISIBLE (0). The version code text is set in both
                        // cases.
                        aboutActivity2.getBinding().updateIndicator.setVisibility(ChannelManager.getInstance().isUpdateHidden() ? 8 : 0);
                    } else {
                        aboutActivity2.getBinding().versionText.setText(ResourceUtil.getString(R.string.version_latest_not_update));
                        aboutActivity2.getBinding().updateIndicator.setVisibility(8);
                    }
                    return;
                }
                return;
        }
    }
}
