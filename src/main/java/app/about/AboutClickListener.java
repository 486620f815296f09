/*
 * Dispatches clicks on the about screen by a code fixed at construction: 0 closes the activity, 1
 * and 2 log an event and open a WebPageActivity with a fixed page address in the "url" extra, 3
 * logs an event and hands the activity to the update checker, and any other code starts a log
 * upload. Each clickable view gets its own instance with its own code. All instances share the
 * activity's stats reporter, update helper and view model, reading them at click time rather than
 * at construction.
 */
package app.about;

import android.content.Intent;
import android.view.View;

import com.video.unblock.free.accelerator.about.AboutActivity;
import com.video.unblock.free.accelerator.about.AboutViewModel;
import com.video.unblock.free.accelerator.util.NetUtil;
import com.video.unblock.free.accelerator.web.WebPageActivity;

import app.analytics.StatsReporter;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; codes outside 0 to 3 are not rejected but fall into the
     * upload branch.
     */
    public final int action;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity aboutActivity, int i) {
        this.action = i;
        this.activity = aboutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AboutActivity aboutActivity = this.activity;
                int i = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity, "this$0");
                aboutActivity.finish();
                return;
            // The event is logged before the network check, so it is recorded even when no page
            // opens; with no network the click does nothing further.
            case 1:
                AboutActivity aboutActivity2 = this.activity;
                int i2 = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity2, "this$0");
                StatsReporter statsReporter = aboutActivity2.statsReporter;
                Objects.requireNonNull(statsReporter);
                statsReporter.logEvent("about", "fwxy");
                if (NetUtil.isNetworkAvailable(true)) {
                    Intent intent = new Intent(aboutActivity2, WebPageActivity.class);
                    intent.putExtra("url", "https://www.vendor.example/m/aboutme/dist/html/service_agreement.html");
                    aboutActivity2.startActivity(intent);
                    return;
                }
                return;
            case 2:
                AboutActivity aboutActivity3 = this.activity;
                int i3 = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity3, "this$0");
                StatsReporter statsReporter2 = aboutActivity3.statsReporter;
                Objects.requireNonNull(statsReporter2);
                statsReporter2.logEvent("about", "ystk");
                if (NetUtil.isNetworkAvailable(true)) {
                    Intent intent2 = new Intent(aboutActivity3, WebPageActivity.class);
                    intent2.putExtra("url", "https://www.vendor.example/m/aboutme/dist/html/protocol_privacy.html");
                    aboutActivity3.startActivity(intent2);
                    return;
                }
                return;
            case 3:
                AboutActivity aboutActivity4 = this.activity;
                int i4 = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity4, "this$0");
                StatsReporter statsReporter3 = aboutActivity4.statsReporter;
                Objects.requireNonNull(statsReporter3);
                statsReporter3.logEvent("about", "update");
                // Unlike the page branches, no network check is made here; the update helper
                // receives the activity itself to start its flow from.
                AppUpdateChecker updateHelper = aboutActivity4.updateHelper;
                Objects.requireNonNull(updateHelper);
                updateHelper.startUpdateFlow(aboutActivity4);
                return;
            default:
                AboutActivity aboutActivity5 = this.activity;
                int i5 = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity5, "this$0");
                AboutViewModel viewModel = aboutActivity5.getViewModel();
                UploadStateCallback callback = new UploadStateCallback(aboutActivity5);
                Objects.requireNonNull(viewModel);
                // The upload starts only when the state is exactly 1; any other value makes the
                // tap a no-op. This includes the 2 set below, so repeated taps during an upload do
                // nothing.
                boolean idle = viewModel.uploadState == 1;
                if (idle) {
                    if (NetUtil.isNetworkAvailable(true)) {
                        // The state becomes 2 and the callback is told before the coroutine is
                        // launched. The screen can then show the new state, and a second tap is
                        // refused, even before any background work runs.
                        viewModel.uploadState = 2;
                        callback.invoke(2);
                        // Launches the upload coroutine on the background dispatcher
                        CoroutineDispatcher dispatcher = Dispatchers.getIO();
                        UploadLogCoroutine block = new UploadLogCoroutine(viewModel, callback);
                        CoroutineStart start = CoroutineStart.DEFAULT;
                        // Adding the IO dispatcher to the empty context gives a context holding
                        // only that dispatcher. DEFAULT start schedules the upload block right
                        // away instead of lazily.
                        CoroutineContext context = EmptyCoroutineContext.INSTANCE.plus(dispatcher);
                        viewModel.launchUpload(context, start, block);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
