/*
 * Wraps one progress value as a Runnable, so that passing it to the activity's showProgress can be
 * deferred to whatever thread or queue runs the task.
 */
package app.about;

import com.video.unblock.free.accelerator.about.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AboutTask implements Runnable {
    public final AboutActivity activity;
    public final int progress;

    public AboutTask(AboutActivity aboutActivity, int i) {
        this.activity = aboutActivity;
        // The value is fixed at construction, so each task shows the number it was made with, not
        // a later one.
        this.progress = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AboutActivity aboutActivity = this.activity;
        int i = this.progress;
        Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
        int i2 = AboutActivity.companionMarker;
        aboutActivity.showProgress(i);
    }
}
