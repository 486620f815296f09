package com.video.unblock.free.accelerator;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.unblock.free.accelerator.log.LoggerSpecter;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;

import app.storage.PathProvider;

/**
 * The application: opens the key-value stores and starts logging, and tracks whether one of
 * its screens is in the foreground.
 */
public class AcceleratorApplication extends Application {

    public static AcceleratorApplication instance;
    public static AcceleratorApplication app;
    public static AcceleratorApplication appContext;

    public volatile boolean isForeground;
    private int startedActivities;

    public static AcceleratorApplication getApplicationLike() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = app = appContext = this;
        PathProvider.setup(this);
        LoggerSpecter.setFolder();
        HttpRequestConfig.instance.init(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    public FirebaseAnalytics getAnalyticInstance() {
        return FirebaseAnalytics.getInstance(this);
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getCurrentProcessName() {
        return Application.getProcessName();
    }

    private final class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            isForeground = ++startedActivities > 0;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            isForeground = --startedActivities > 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
