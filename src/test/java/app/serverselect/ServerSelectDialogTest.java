/*
 * Drives the line-selection dialog through the real main screen under Robolectric, backed by a
 * stub API server started fresh for each test. Setup points ApiFactory's base URL at the stub,
 * clears the cached HTTP clients and the static MainViewModel.serverDelays map, then builds
 * MainActivity. open() taps the line-mode fragment's right icon, waits for the list and three
 * delays, and lays out the RecyclerView so its rows exist as child views. Tests then find rows by
 * name and check what a pick, the auto option, a pushed delay or the divider leave in MMKV prefs
 * and on the main screen.
 */
package app.serverselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.main.MainActivity;
import com.video.unblock.free.accelerator.main.MainViewModel;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.file.Paths;

import apiserver.ApiServer;
import app.net.service.ApiFactory;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectDialogTest {

    private HttpServer api;
    private MainActivity main;
    private FragmentManager fm;

    @Before
    public void mainScreenWithTheLocalApiServer() throws Exception {
        api = ApiServer.start(0, Paths.get("stubs/apiserver/servers.json"));
        System.setProperty(ApiFactory.BASE_URL_PROPERTY, "http://localhost:" + api.getAddress().getPort());
        HttpRequestConfig.instance.primaryClient = HttpRequestConfig.instance.secondaryClient = null;
        // serverDelays is static, so without clearing, results from an earlier test would satisfy
        // the wait for three delays at once.
        MainViewModel.serverDelays.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = main.getSupportFragmentManager();
    }

    @After
    public void stopServer() {
        api.stop(0);
        // Clearing the property keeps this stub's port from leaking into later tests in the same
        // JVM.
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
    }

    /** Opens the line list from the main screen's line mode and waits for the servers and their delays. */
    private ServerSelectDialogFragment open() throws InterruptedException {
        ServerSelectFragment lineMode = (ServerSelectFragment) fm.findFragmentByTag("LineMode");
        // The click adds the dialog in a pending transaction; executePendingTransactions commits
        // it so the tag lookup finds the fragment.
        lineMode.binding.rightIcon.performClick();
        fm.executePendingTransactions();
        ServerSelectDialogFragment dialog = (ServerSelectDialogFragment) fm.findFragmentByTag("ServerSelect");
        // Polls up to 200 times at 25 ms, about five seconds, until the adapter exists and three
        // delays are recorded. Idling the main looper between sleeps lets posted UI work run. If
        // the limit passes, the loop just ends and the test's later assertions report the failure.
        for (int i = 0; i < 200 && (dialog.adapter == null || MainViewModel.serverDelays.size() < 3); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Delays measured meanwhile reach the dialog one by one once the main thread runs
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.binding.recyclerView;
        // Robolectric does no real layout on its own, so measuring and laying out into an 800 by
        // 1200 box makes the adapter bind rows as children in display order.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        return dialog;
    }

    private static String name(RecyclerView list, int row) {
        // Reads the visible child at that index, so rows must be laid out before calling this.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void aPickedLineIsStoredAndShownOnTheMainScreenAndAutoShowsTheHint() throws Exception {
        ServerSelectFragment lineMode = (ServerSelectFragment) fm.findFragmentByTag("LineMode");
        assertTrue(lineMode.binding.leftIcon.isSelected());
        assertFalse(lineMode.binding.rightIcon.isSelected());

        ServerSelectDialogFragment dialog = open();
        assertTrue(dialog.binding.ivAutoSelect.isSelected());
        RecyclerView list = dialog.binding.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        // The fetched list is also cached in MMKV under server_net_list.
        assertTrue(Prefs.getMmkv().decodeString("server_net_list").contains("Local B"));
        // Rows are looked up by name because measured delays can change their order.
        int row = row(list, "Local B");
        list.getChildAt(row).performClick();
        // Picking a line clears the auto option's selection before Done is pressed.
        assertFalse(dialog.binding.ivAutoSelect.isSelected());
        dialog.binding.tvDone.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default differs from the expected value, so a missing key fails the check.
        assertEquals(2, Prefs.getMmkv().decodeInt("server_net_select", -1));
        assertEquals("Local B", main.binding.statusText.getText().toString());
        assertFalse(lineMode.binding.leftIcon.isSelected());
        assertTrue(lineMode.binding.rightIcon.isSelected());
        assertNull(fm.findFragmentByTag("ServerSelect"));

        dialog = open();
        // The reopened dialog marks the saved line
        list = dialog.binding.recyclerView;
        assertTrue(list.getChildAt(row(list, "Local B")).findViewById(R.id.iv_select).isSelected());
        dialog.binding.flServerSelectAuto.performClick();
        dialog.binding.tvDone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The defaults are reversed here: with 0 as the default only a stored -1 passes, which
        // shows that auto writes -1 rather than removing the key.
        assertEquals(-1, Prefs.getMmkv().decodeInt("server_net_select", 0));
        // After auto is chosen, the main screen shows the select-lines hint again and the left
        // icon is reselected.
        assertEquals(main.getString(R.string.select_lines_hint), main.binding.statusText.getText().toString());
        assertTrue(lineMode.binding.leftIcon.isSelected());
    }

    private static int row(RecyclerView list, String name) {
        // Advances until a visible row has the name. An absent name runs past the last child,
        // where getChildAt returns null, so the test ends in a NullPointerException.
        int row = 0;
        while (!name(list, row).equals(name)) row++;
        return row;
    }

    private static String speed(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_speed)).getText().toString();
    }

    @Test
    public void theDialogShowsEveryDelayItMeasures() throws Exception {
        // The main screen's own measurement: no line listens yet
        for (int i = 0; i < 200 && MainViewModel.serverDelays.size() < 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Listening sockets on 10801 to 10803 give the dialog's own measurement something to
        // reach; try-with-resources closes them after the checks.
        try (ServerSocket a = new ServerSocket(10801); ServerSocket b = new ServerSocket(10802); ServerSocket c = new ServerSocket(10803)) {
            RecyclerView list = open().binding.recyclerView;
            for (int row = 0; row < 3; row++) {
                // Every row must show a time in ms, and the row's text doubles as the failure
                // message.
                assertTrue(speed(list, row), speed(list, row).endsWith(" ms"));
            }
        }
    }

    @Test
    public void aMeasuredDelayRefreshesTheLineAndSortsItFirstAndTheDividerCloses() throws Exception {
        ServerSelectDialogFragment dialog = open();
        RecyclerView list = dialog.binding.recyclerView;
        // With no line listening, the top row shows the normal_speed text rather than a time.
        assertEquals(main.getString(R.string.normal_speed), speed(list, 0));

        // The delay goes into the static map under 3, then 3 is set on configsLiveData. setValue
        // delivers to active observers at once on the main thread, and the relayout rebinds the
        // rows, with Local C now first.
        MainViewModel.serverDelays.put(3, 42);
        MainViewModel.configsLiveData.setValue(3);
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals("Local C", name(list, 0));
        assertEquals("42 ms", speed(list, 0));

        // Tapping the divider closes the dialog without saving, so the selection read back is
        // still -1.
        dialog.binding.divider.performClick();
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("ServerSelect"));
        assertEquals(-1, Prefs.getMmkv().decodeInt("server_net_select", -1));
    }
}
