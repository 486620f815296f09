/*
 * Holds the about screen's views, looked up once by id when bound. Unlike the action bar binding
 * it checks nothing: the constructor does every lookup, and any id not found in the inflated tree
 * leaves its field null, so callers can get a null view rather than an exception.
 */
package com.video.unblock.free.accelerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/activity_about.xml. */
public final class ActivityAboutBinding {

    private final LinearLayout rootView;
    public final LinearLayout layoutUpdate;
    public final TextView tvAppName;
    public final TextView tvBack;
    public final TextView tvPrivacy;
    public final TextView tvServiceAgreement;
    public final TextView tvUploadLog;
    public final View updateIndicator;
    public final ProgressBar uploadProgress;
    public final TextView uploadProgressText;
    public final TextView versionText;

    /**
     * The root must be a LinearLayout or the cast throws ClassCastException; every other view is
     * found by findViewById anywhere below it.
     */
    private ActivityAboutBinding(View root) {
        rootView = (LinearLayout) root;
        layoutUpdate = root.findViewById(R.id.layout_update);
        tvAppName = root.findViewById(R.id.tv_app_name);
        tvBack = root.findViewById(R.id.tv_back);
        tvPrivacy = root.findViewById(R.id.tv_privacy);
        tvServiceAgreement = root.findViewById(R.id.tv_service_agreement);
        tvUploadLog = root.findViewById(R.id.tv_upload_log);
        updateIndicator = root.findViewById(R.id.update_indicator);
        uploadProgress = root.findViewById(R.id.upload_progress);
        uploadProgressText = root.findViewById(R.id.upload_progress_text);
        versionText = root.findViewById(R.id.version_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a parent; setContentView
        // supplies its own.
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only has to be non-null when attachToParent is true; addView then attaches the
        // root once inflation is done.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityAboutBinding bind(View root) {
        return new ActivityAboutBinding(root);
    }
}
