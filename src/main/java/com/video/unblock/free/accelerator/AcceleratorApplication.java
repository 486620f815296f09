/*
 * Keeps the process-wide application object. onCreate publishes it through three static fields,
 * sets up paths, Firebase, logging and HTTP, starts counting started screens, and registers the
 * receiver for the VPN service's messages. Logging is started once through init, which stays idle
 * until disconnect clears its flag. isForeground changes only through ForegroundTracker.
 */
package com.video.unblock.free.accelerator;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.unblock.free.accelerator.log.LoggerSpecter;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;
import com.video.unblock.free.accelerator.v2ray.V2RayConnectHelper;

import app.storage.PathProvider;
import vpn.V2RayBroadcast;

/**
 * The application: opens the key-value stores and starts logging, and tracks whether one of
 * its screens is in the foreground.
 */
public class AcceleratorApplication extends Application {

    /**
     * The three fields hold the same object, set together in onCreate, and are null before that.
     */
    public static AcceleratorApplication instance;
    public static AcceleratorApplication app;
    public static AcceleratorApplication appContext;

    /**
     * Volatile, so a read on another thread sees the last value the lifecycle callbacks wrote.
     */
    public volatile boolean isForeground;
    /**
     * The number of screens started and not yet stopped.
     */
    private int startedActivities;
    /**
     * Read and written only inside the synchronized init and disconnect.
     */
    private boolean logStarted;

    public static AcceleratorApplication getApplicationLike() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so later steps can reach the application through the static
        // fields.
        instance = app = appContext = this;
        PathProvider.setup(this);
        FirebaseApp.initializeApp(this);
        init();
        HttpRequestConfig.instance.init(this);
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // The VPN service's state messages reach the screens through this receiver.
        V2RayBroadcast.INSTANCE.register(this, V2RayConnectHelper.INSTANCE.getMMsgReceiver(), V2RayBroadcast.ACTION_ACTIVITY);
    }

    /** Starts logging (the xlog appender) unless it runs already. */
    public synchronized void init() {
        // Repeated calls, such as the service's message 50, return here without setting the folder
        // again.
        if (logStarted) return;
        LoggerSpecter.setFolder();
        logStarted = true;
    }

    /** Lets go of the log appender once it is closed, so that the next init() starts it anew. */
    public synchronized void disconnect() {
        // Only clears the flag; the next init sets the folder again.
        logStarted = false;
    }

    public boolean isConnected() {
        return V2RayConnectHelper.INSTANCE.isStarted();
    }

    public FirebaseAnalytics getAnalyticInstance() {
        return FirebaseAnalytics.getInstance(this);
    }

    public boolean isDebug() {
        // True when the manifest's debuggable flag is set, as in debug builds.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getCurrentProcessName() {
        // Application.getProcessName requires API 28 or later.
        return Application.getProcessName();
    }

    private final class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Pre-increment, then test: the first started screen raises the count to 1, so
            // isForeground becomes true.
            isForeground = ++startedActivities > 0;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // With screens A and B started (2), stopping A leaves 1 and isForeground stays true;
            // stopping B leaves 0 and it turns false.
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
