/*
 * Wires the about screen's rows to AboutClickListener instances, each built with an index and the
 * activity. It observes the upload progress from AboutViewModel and the update result from
 * AppUpdateChecker through AboutObserver, then checks for an update once. showProgress turns the
 * upload state numbers into the visibility of the progress views.
 */
package com.video.unblock.free.accelerator.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.BaseFragmentActivity;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.databinding.ActivityAboutBinding;

import app.about.AboutClickListener;
import app.about.AboutObserver;
import app.about.AppUpdateChecker;
import app.about.CopyLongClickListener;
import app.analytics.StatsReporter;
import app.helpers.ResourceUtil;
import app.helpers.SystemUtil;

/** The about screen: version and update, the two legal pages, log upload and the device id. */
public class AboutActivity extends BaseFragmentActivity {

    public static int companionMarker;

    /**
     * Public so the listeners and observers built with this activity can reach the reporter and
     * the checker.
     */
    public StatsReporter statsReporter;
    public AppUpdateChecker updateHelper;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    private AboutViewModel viewModel;
    private ActivityAboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // ViewModelProvider keeps the same AboutViewModel across configuration changes, so upload
        // state survives a rotation.
        viewModel = new ViewModelProvider(this).get(AboutViewModel.class);
        // Requires AcceleratorApplication.onCreate to have run, since instance is set there.
        statsReporter = new StatsReporter(AcceleratorApplication.instance.getAnalyticInstance());
        updateHelper = new AppUpdateChecker();

        binding.versionText.setText(SystemUtil.getVersionName(this));
        // The index alone tells each AboutClickListener which action to run.
        binding.tvBack.setOnClickListener(new AboutClickListener(this, 0));
        binding.tvServiceAgreement.setOnClickListener(new AboutClickListener(this, 1));
        binding.tvPrivacy.setOnClickListener(new AboutClickListener(this, 2));
        binding.layoutUpdate.setOnClickListener(new AboutClickListener(this, 3));
        binding.tvUploadLog.setOnClickListener(new AboutClickListener(this, 4));
        binding.tvAppName.setOnLongClickListener(new CopyLongClickListener(this));

        // progressLiveData is a Lazy, so getValue creates the LiveData on first access; the
        // observer is removed when this activity is destroyed.
        viewModel.getProgressLiveData().getValue().observe(this, new AboutObserver(this, 0));
        updateHelper.getUpdateResult().observe(this, new AboutObserver(this, 1));
        // The answer arrives through the update result observed above.
        updateHelper.checkForUpdate(this, false);
    }

    public AboutViewModel getViewModel() {
        return viewModel;
    }

    public ActivityAboutBinding getBinding() {
        return binding;
    }

    /** The progress bar and its text show while an upload runs (states 2 and 3), from 0 at its start. */
    public void showProgress(int state) {
        // The start of an upload resets both the bar and its text to 0.
        if (state == 2) {
            binding.uploadProgress.setProgress(0);
            binding.uploadProgressText.setText(ResourceUtil.getFormattedString(R.string.upload_log_progress, 0));
        }
        // States 2 and 3 show the views; 1, 4 and 5 hide them.
        int visibility = state == 2 || state == 3 ? View.VISIBLE : View.GONE;
        binding.uploadProgress.setVisibility(visibility);
        binding.uploadProgressText.setVisibility(visibility);
    }
}
