/*
 * Walks the launch path under Robolectric and prints the visible text of each screen. It builds
 * SplashActivity and prints its view tree, then the privacy dialog if one is showing. It taps the
 * dialog's agree control and builds MainActivity from the intent the splash started, printing that
 * screen too. The two print overloads split the work between a heading and a recursive walk.
 */
package com.video.unblock.free.accelerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.unblock.free.accelerator.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric (README: "Start the app"): the launcher activity through the
 * application class, then prints what each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    private static void print(String title, View view) {
        System.out.println("== " + title);
        print(view, "  ");
    }

    /**
     * Prints each visible TextView with non-empty text, then recurses into children with the same
     * indent, so the output is flat; a hidden view skips its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Committing pending fragment transactions puts fragments added at start into the view
        // tree before it is printed.
        splash.getSupportFragmentManager().executePendingTransactions();
        print("SplashActivity", splash.getWindow().getDecorView());
        Dialog privacy = ShadowDialog.getLatestDialog();
        // With no dialog showing there is no agree step, so the run ends after the splash.
        if (privacy == null) return;
        print("Privacy statement dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_privacy_state).performClick();
        // The intent the splash started after the tap is passed to MainActivity, so that screen
        // gets the same extras it would on a device.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(com.video.unblock.free.accelerator.main.MainActivity.class, next).setup().get();
        print("After agreeing: " + main.getClass().getSimpleName(), main.getWindow().getDecorView());
    }
}
