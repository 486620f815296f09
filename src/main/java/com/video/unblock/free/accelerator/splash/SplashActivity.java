/*
 * Holds back everything that needs consent behind the stored "private_statement" flag. onCreate
 * reads the flag once; if it is already agreed, the install-referrer read starts at once, and
 * either way the result is published in privacyState and then observed, so the observer gets it as
 * soon as the activity starts. Moving on is done by proceedToNext, which switches to the UI thread
 * and skips the move when privacyRejected is set or the activity is going away.
 */
package com.video.unblock.free.accelerator.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.BaseFragmentActivity;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.main.MainActivity;

import app.analytics.StatsReporter;
import app.backend.CallbackAdapter;
import app.referrer.ReferrerHolder;
import logging.Logger;
import prefs.Prefs;

/**
 * The launcher screen. Until the privacy statement is agreed ("private_statement" absent or true)
 * privacyState holds true and the privacy dialog is shown; otherwise the app moves on after 1 s.
 */
public class SplashActivity extends BaseFragmentActivity {

    public static int ID;

    private static final Logger logger = Logger.create("SplashActivity");

    public StatsReporter analytics;

    /**
     * While true, proceedToNext leaves the splash showing instead of opening the main screen.
     */
    public boolean privacyRejected;

    /** True while the privacy statement still has to be agreed; observed by CallbackAdapter (kind 18). */
    public final MutableLiveData<Boolean> privacyState = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        analytics = new StatsReporter(AcceleratorApplication.instance.getAnalyticInstance());
        MMKV store = Prefs.getMmkv();
        // A missing store counts as not agreed, and so does an absent key, since the default is
        // true; only a stored false means agreed.
        boolean notAgreed = store == null || store.decodeBool("private_statement", true);
        if (!notAgreed) {
            // Runs here only when consent was given on an earlier run.
            privacyHelper();
        }
        // Set before observe, so the observer's first call already carries the decision.
        privacyState.setValue(notAgreed);
        privacyState.observe(this, new CallbackAdapter(this));
    }

    /** The step that needs the user's consent: reads the install referrer for the analytics. */
    public void privacyHelper() {
        // The listener captures the client so that it can read the referrer and close the
        // connection itself.
        InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Any other response code is only logged, and ReferrerHolder.referrerDetails
                    // keeps whatever it held.
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        try {
                            // getInstallReferrer can throw RemoteException; the failure is logged
                            // and the details stay unset.
                            ReferrerHolder.referrerDetails = client.getInstallReferrer();
                        } catch (Exception e) {
                            logger.error("install referrer: " + e);
                        }
                    } else {
                        logger.info("install referrer unavailable: " + responseCode);
                    }
                    // Closed after every setup result, success or not, so the connection is not
                    // held open.
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // If startConnection throws, it is only logged, and the splash goes on without the
            // referrer.
            logger.error("install referrer: " + e);
        }
    }

    /** Opens the main screen and closes the splash; may be called from a timer thread. */
    public static void proceedToNext(SplashActivity activity) {
        // Posting to the UI thread lets a timer thread call this; the checks run there, at the
        // moment of the move.
        activity.runOnUiThread(() -> {
            // Skipping a finishing or destroyed activity keeps a late timer from opening the main
            // screen after the user has left the splash.
            if (activity.privacyRejected || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.startActivity(new Intent(activity, MainActivity.class));
            // finish removes the splash, so going back from the main screen does not return to it.
            activity.finish();
        });
    }
}
