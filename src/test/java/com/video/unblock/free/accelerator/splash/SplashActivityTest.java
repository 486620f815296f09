/*
 * Walks SplashActivity through the privacy dialog and on to MainActivity. The privacyState
 * LiveData is TRUE while the stored private_statement flag is unset, which shows
 * PrivacyStateDialog, and FALSE after the user has agreed. Agreeing stores private_statement as
 * false and opens the main screen. SplashTimerTask is run on a real thread and joined, and then
 * the main looper is idled, so whatever the task hands to the main thread has run before the
 * checks.
 */
package com.video.unblock.free.accelerator.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.dialog.PrivacyStateDialog;
import app.splash.SplashTimerTask;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The fragment tag the dialog is looked up by, which is its class's canonical name.
     */
    static final String TAG = PrivacyStateDialog.class.getCanonicalName();

    /** The dialog that CallbackAdapter kind 18 shows while privacyState is true. */
    public static PrivacyStateDialog showPrivacy(SplashActivity splash) {
        // Flushes the pending show() so the dialog can be found; the result is null when no dialog
        // was shown.
        splash.getSupportFragmentManager().executePendingTransactions();
        return (PrivacyStateDialog) splash.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static String lastEvent() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The message of the most recent analytics event.
        return items.get(items.size() - 1).msg;
    }

    private static void moveOnFromTimerThread(SplashActivity splash) throws InterruptedException {
        Thread timer = new Thread(new SplashTimerTask(splash));
        timer.start();
        timer.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeOpensTheMainScreenAndIsRememberedAtTheNextStart() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Boolean.TRUE, splash.privacyState.getValue());
        PrivacyStateDialog dialog = showPrivacy(splash);
        assertTrue(dialog.requireDialog().isShowing());

        dialog.requireView().findViewById(R.id.tv_privacy_state).performClick();
        assertTrue(lastEvent().startsWith("p_start_i_agree"));
        // The decodeBool default is true, so false proves the agreement was written.
        assertFalse(Prefs.getMmkv().decodeBool("private_statement", true));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // At the second start the stored agreement shows no dialog, and the move on waits for the
        // timer task.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Boolean.FALSE, again.privacyState.getValue());
        moveOnFromTimerThread(again);
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aRotatedSplashStartsOneMainScreen() throws Exception {
        // Agreed only after the first start, so no real timer runs for the old splash
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity old = controller.get();
        Prefs.getMmkv().encode("private_statement", false);
        controller.recreate();
        // Both the old and the recreated splash run a timer task. Reading started activities
        // through old's shadow finds one start and then none, so the two tasks together open a
        // single main screen.
        moveOnFromTimerThread(old);
        moveOnFromTimerThread(controller.get());
        assertNotNull(shadowOf(old).getNextStartedActivity());
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void rejectFinishesWithoutMovingOnOrStoring() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        showPrivacy(splash).requireView().findViewById(R.id.tv_privacy_reject).performClick();
        assertTrue(lastEvent().startsWith("p_start_i_disagree"));
        // Rejecting sets privacyRejected and stores nothing, so the default true comes back.
        assertTrue(splash.privacyRejected);
        assertTrue(splash.isFinishing());
        assertTrue(Prefs.getMmkv().decodeBool("private_statement", true));

        // A timer that fires after a reject must start nothing.
        moveOnFromTimerThread(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backKeyAndOutsideTouchKeepTheDialogAndARecreatedOneCloses() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        PrivacyStateDialog dialog = showPrivacy(controller.get());
        // The back key is sent as a full down/up pair and the dialog stays open; it also cannot be
        // cancelled by an outside touch.
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.requireDialog().isShowing());
        assertFalse(shadowOf(dialog.requireDialog()).isCancelableOnTouchOutside());

        // Restored from saved state the dialog has lost its listener, so it closes itself and the
        // new activity shows a fresh one
        controller.recreate();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        fm.executePendingTransactions();
        // Only one fragment is left, the fresh dialog, and its listener is set.
        assertEquals(1, fm.getFragments().size());
        assertNotNull(((PrivacyStateDialog) fm.findFragmentByTag(TAG)).listener);
        assertEquals(Boolean.TRUE, controller.get().privacyState.getValue());
    }
}
