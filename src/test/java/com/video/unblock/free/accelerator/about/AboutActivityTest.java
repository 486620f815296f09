/*
 * Tests the About screen built under Robolectric: log upload, the device-id copy dialog, agreement
 * links, version text, back, and Play in-app update info. Uploads go to a temporary folder that
 * the firebase.storage.dir property names as the storage root, so uploaded files can be listed
 * from disk. Analytics events are checked through the FirebaseAnalytics log tag. Upload state is
 * read from the view model's uploadState: 2 right after a tap, 1 when finished, and a preset 3
 * makes a tap start nothing.
 */
package com.video.unblock.free.accelerator.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.log.LoggerSpecter;
import com.video.unblock.free.accelerator.web.WebPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.device.ClipboardHelper;
import app.logging.LogUploader;
import app.logging.UploadCallback;
import app.update.AppUpdateInfoListener;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public TemporaryFolder bucketRoot = new TemporaryFolder();

    private AboutActivity about;

    @Before
    public void setUp() {
        // Set before the activity is built, so it is in place before any upload starts.
        System.setProperty("firebase.storage.dir", bucketRoot.getRoot().getPath());
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.storage.dir");
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Path> bucketFiles() throws Exception {
        // Files.walk holds directory handles open, so try-with-resources closes the stream; only
        // regular files count as uploads.
        try (Stream<Path> files = Files.walk(bucketRoot.getRoot().toPath())) {
            return files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    private boolean analyticsLogged(String event) {
        // Requiring a space and a brace after the name keeps an event whose name merely begins
        // with the same text from matching.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith(event + " {"));
    }

    @Test
    public void uploadFromIdleLeavesTheZipOfTheLogsInTheBucketWithProgressShown() throws Exception {
        File log = new File(LoggerSpecter.getFileLogPath(), "old/a.xlog");
        // The log sits in an old subfolder under the log path, which the zip entry name must keep.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "a line".getBytes());

        // The upload's first step, AcceleratorApplication.init(), waits for this lock, so state 2
        // is read before the background work can move it on.
        synchronized (AcceleratorApplication.instance) {
            about.getBinding().tvUploadLog.performClick();
            assertEquals(2, about.getViewModel().uploadState);
        }
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper so posted
        // progress updates run, until the state reaches 1.
        for (int i = 0; i < 250 && about.getViewModel().uploadState != 1; i++) {
            Thread.sleep(20);
            idleMain();
        }
        idleMain();

        assertEquals(1, about.getViewModel().uploadState);
        List<Path> uploaded = bucketFiles();
        assertEquals(1, uploaded.size());
        // The key must be a six-digit folder under accelerator-logs/log holding an Accelerator_
        // zip name with twelve digits; the path is the failure message.
        assertTrue(uploaded.get(0).toString(), uploaded.get(0).toString().matches(".*/accelerator-logs/log/\\d{6}/Accelerator_\\d{12}_log\\.zip"));
        try (ZipFile zip = new ZipFile(uploaded.get(0).toFile())) {
            // The entry name keeps a leading slash and the path relative to the log folder.
            ZipEntry entry = zip.getEntry("/old/a.xlog");
            assertEquals("a line", new String(zip.getInputStream(entry).readAllBytes()));
        }
        // The local zip is removed after upload, leaving the zip folder empty.
        assertEquals(0, new File(LoggerSpecter.getZipPath()).list().length);
        assertEquals(100, about.getBinding().uploadProgress.getProgress());
        assertEquals("Uploading log 100%", about.getBinding().uploadProgressText.getText().toString());
        // The text stays at 100% while the bar itself is hidden once finished.
        assertEquals(View.GONE, about.getBinding().uploadProgress.getVisibility());
        assertTrue(analyticsLogged("p_about_i_upload"));
    }

    @Test
    public void aTapWhileAnUploadRunsStartsNoOther() throws Exception {
        // With state 3 preset, the tap must change nothing: the state stays 3, no analytics event
        // is logged and no file is written.
        about.getViewModel().uploadState = 3;
        about.getBinding().tvUploadLog.performClick();
        // The sleep and idle give any background work a tap might start time to show before the
        // checks.
        Thread.sleep(100);
        idleMain();
        assertEquals(3, about.getViewModel().uploadState);
        assertFalse(analyticsLogged("p_about_i_upload"));
        assertTrue(bucketFiles().isEmpty());
    }

    @Test
    public void anUploadWithNoLogFilesReportsFailure() throws Exception {
        try (Stream<Path> files = Files.walk(new File(LoggerSpecter.getFileLogPath()).toPath())) {
            // Reverse order deletes files before their folders, since a non-empty directory cannot
            // be deleted; the log root itself goes too.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        List<String> reports = new ArrayList<>();
        // Called directly with false and nothing to zip, the uploader reports only finished false,
        // with no progress or error, and writes nothing.
        LogUploader.uploadLogs(false, new UploadCallback() {
            public void onUploadFinished(boolean success) {
                reports.add("finished " + success);
            }

            public void onUploadProgress(int progress) {
                reports.add("progress " + progress);
            }

            public void onError(Throwable e) {
                reports.add("error " + e);
            }
        });
        idleMain();
        assertEquals(List.of("finished false"), reports);
        assertTrue(bucketFiles().isEmpty());
    }

    @Test
    public void longPressOffersTheDeviceIdAndCopyPutsItOnTheClipboard() {
        about.getBinding().tvAppName.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must be the copy text ClipboardHelper builds for this activity.
        assertEquals(ClipboardHelper.buildCopyText(about).toString(), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMain();
        ClipboardManager clipboard = about.getSystemService(ClipboardManager.class);
        // Only the mid goes on the clipboard, not the whole dialog text.
        assertEquals(ClipboardHelper.getMid(about), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksOpenTheirPageWhenConnectedAndNothingWhenNot() {
        about.getBinding().tvServiceAgreement.performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        String url = "https://www.vendor.example/m/aboutme/dist/html/service_agreement.html";
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        // Building the page activity from the started intent checks that its WebView loads exactly
        // the url extra.
        WebPageActivity web = Robolectric.buildActivity(WebPageActivity.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // With no active network the privacy link starts nothing and shows no toast, yet both link
        // taps are still logged to analytics.
        shadowOf(about.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        about.getBinding().tvPrivacy.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(analyticsLogged("p_about_i_fwxy"));
        assertTrue(analyticsLogged("p_about_i_ystk"));
    }

    @Test
    public void showsTheAppVersion() {
        // This is the same version text the API test expects in the X-VER header.
        assertEquals("1.1.1.20", about.getBinding().versionText.getText().toString());
    }

    @Test
    public void backFinishes() {
        about.getBinding().tvBack.performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateInfoShowsTheAvailableVersionOrThatThisIsTheLatest() {
        FakeAppUpdateManager play = new FakeAppUpdateManager(about);
        // The fake manager reports an update with version code 42. The listener built from the
        // activity's updateHelper puts that code in the version text and shows the indicator.
        play.setUpdateAvailable(42);
        play.getAppUpdateInfo().addOnSuccessListener(new AppUpdateInfoListener(about.updateHelper, false, about));
        idleMain();
        assertEquals("42", about.getBinding().versionText.getText().toString());
        assertEquals(View.VISIBLE, about.getBinding().updateIndicator.getVisibility());

        // With no update available, the text reads as the latest version and the indicator is
        // hidden.
        play.setUpdateNotAvailable();
        play.getAppUpdateInfo().addOnSuccessListener(new AppUpdateInfoListener(about.updateHelper, false, about));
        idleMain();
        assertEquals("Already the latest version", about.getBinding().versionText.getText().toString());
        assertEquals(View.GONE, about.getBinding().updateIndicator.getVisibility());
    }
}
