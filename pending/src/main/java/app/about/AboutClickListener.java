package app.about;

import android.content.Intent;
import android.view.View;

import com.video.unblock.free.accelerator.about.AboutActivity;
import com.video.unblock.free.accelerator.about.AboutViewModel;
import com.video.unblock.free.accelerator.util.NetUtil;
import com.video.unblock.free.accelerator.web.WebPageActivity;

import app.analytics.StatsReporter;

import app.coroutines.CoroutineDispatchers;
import app.coroutines.CoroutineDispatcher;
import app.coroutines.CoroutineFlags;
import app.coroutines.JobKey;
import app.coroutines.LazyCoroutine;
import app.coroutines.ScopedCoroutine;

import app.runtime.Intrinsics;

import app.coroutines.context.ContinuationInterceptor;
import app.coroutines.context.CoroutineContext;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;

/**
 * The action code picks the behaviour. 0 finishes the activity, 1 and 2 open web pages, 3 starts
 * the update flow, and any other value starts the upload.
 */
public final class AboutClickListener implements View.OnClickListener {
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
            case 1:
                AboutActivity aboutActivity2 = this.activity;
                int i2 = AboutActivity.companionMarker;
                Intrinsics.checkNotNullParameter(aboutActivity2, "this$0");
                StatsReporter statsReporter = aboutActivity2.statsReporter;
                Objects.requireNonNull(statsReporter);
                // The event is logged before the connectivity check, so taps are counted even when
                // offline.
                statsReporter.logEvent("about", "fwxy");
                // When there is no connection the tap does nothing and no message is shown.
                if (NetUtil.isConnected(true)) {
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
                if (NetUtil.isConnected(true)) {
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
                AppUpdateHelper updateHelper = aboutActivity4.updateHelper;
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
                // A new upload starts only when uploadState is 1. Any other state ignores the tap.
                boolean idle = viewModel.uploadState == 1;
                if (idle) {
                    if (NetUtil.isConnected(true)) {
                        // The state is set to 2 before the coroutine launches, so repeated taps
                        // cannot start a second upload. The callback then gets 2 straight away, so
                        // the UI changes before any background work runs.
                        viewModel.uploadState = 2;
                        callback.invoke(2);
                        // Launches the upload coroutine on the background dispatcher
                        CoroutineDispatcher dispatcher = CoroutineDispatchers.backgroundDispatcher;
                        UpdateCoroutine block = new UpdateCoroutine(viewModel, callback, null);
                        CoroutineStart start = CoroutineStart.DEFAULT;
                        boolean debug = CoroutineFlags.debug;
                        CoroutineContext context = EmptyCoroutineContext.INSTANCE.plus(dispatcher);
                        CoroutineDispatcher defaultDispatcher = CoroutineDispatchers.defaultDispatcher;
                        // The default dispatcher is added only when the context has no
                        // ContinuationInterceptor, so an interceptor that is already present is
                        // kept.
                        if (context != defaultDispatcher) {
                            int marker = ContinuationInterceptor.companionMarker;
                            if (context.get(ContinuationInterceptor.Key.instance) == null) {
                                context = context.plus(defaultDispatcher);
                            }
                        }
                        ScopedCoroutine coroutine;
                        // CoroutineStart.DEFAULT is not lazy, so a ScopedCoroutine is used here.
                        // LazyCoroutine keeps the block to run when it is started.
                        if (start.isLazy()) {
                            coroutine = new LazyCoroutine(context, block);
                        } else {
                            coroutine = new ScopedCoroutine(context, true);
                        }
                        // This must run before start.invoke, so the coroutine is linked to any
                        // parent Job in its context before the block runs.
                        coroutine.initParentJob(coroutine.parentContext.get(JobKey.key));
                        start.invoke(block, coroutine, coroutine);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
