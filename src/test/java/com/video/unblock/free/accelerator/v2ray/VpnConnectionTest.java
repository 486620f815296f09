/*
 * Drives the whole connect path. MainActivity asks for the VPN permission, and the granted result
 * starts V2RayVpnService, which the test runs itself through a ServiceController. Every value of
 * the shared connection-state LiveData is recorded in states; 3 appears once connected, and 0 is
 * the not-running state each test resets to. Server lines are written to MMKV as JSON, a
 * MockWebServer serves as the HTTP proxy whose port is passed through a system property, and a
 * local ApiServer supplies the line list for the fresh-install case.
 */
package com.video.unblock.free.accelerator.v2ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.v2ray.ang.service.V2RayServiceManager;
import com.v2ray.ang.service.V2RayVpnService;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.main.MainActivity;
import com.video.unblock.free.accelerator.main.MainViewModel;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import apiserver.ApiServer;
import app.net.service.ApiFactory;
import app.ui.actions.ActionFragment;
import dialogs.PraiseDialogFragment;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class VpnConnectionTest {

    /**
     * As a JUnit rule the server is started before each test and shut down after it, with its own
     * port each time.
     */
    @Rule
    public final MockWebServer proxy = new MockWebServer();

    /**
     * Every connection-state value delivered during one test, in order.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * One controller is reused across runService calls until a test destroys it and sets it back
     * to null.
     */
    private ServiceController<V2RayVpnService> service;

    @After
    public void disconnect() {
        // Stops the core and idles so its updates are delivered, then forces state 0, leaving
        // every test to start from not running.
        V2RayServiceManager.INSTANCE.stopCore();
        shadowOf(Looper.getMainLooper()).idle();
        V2RayConnectHelper.INSTANCE.setConnectionState(0);
    }

    @Before
    public void disconnected() throws Exception {
        disconnect();
        // Main screens of earlier tests live on in this JVM: they stop hearing the connection.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        List<Observer<? super Integer>> earlier = new ArrayList<>();
        for (Object entry : (Iterable<?>) observers.get(V2RayConnectHelper.INSTANCE.getConnectionState())) {
            earlier.add((Observer<? super Integer>) ((Map.Entry<?, ?>) entry).getKey());
        }
        earlier.forEach(V2RayConnectHelper.INSTANCE.getConnectionState()::removeObserver);
        // observeForever needs no lifecycle, so states hears every change; it also delivers the
        // current value at once, which is why states is cleared right after.
        V2RayConnectHelper.INSTANCE.getConnectionState().observeForever(states::add);
        states.clear();
        // serverDelays is a static map, so delays measured in earlier tests would otherwise change
        // the automatic choice.
        MainViewModel.serverDelays.clear();
        System.setProperty("accelerator.http.proxy.port", String.valueOf(proxy.getPort()));
    }

    private static ServerConfigListBean.ServerConfigBean server(int id, int port) {
        ServerConfigListBean.ServerConfigBean bean = new ServerConfigListBean.ServerConfigBean();
        bean.setResourceID(id);
        bean.setLinkName("Line " + id);
        bean.setPingUrl("http://ping.example/");
        bean.setConfig(new ServerConfigListBean.ServerConfigBean.Config());
        bean.getConfig().setGlobal(new ServerConfigListBean.ServerConfigBean.Config.ConfigDetail());
        bean.getConfig().getGlobal().setV2rayConfig("{\"outbounds\":[{\"protocol\":\"vmess\",\"settings\":{\"vnext\":[{\"address\":\"127.0.0.1\",\"port\":" + port + "}]}}]}");
        return bean;
    }

    /** Grants the VPN permission on the main screen, then runs the service it starts. */
    private MainActivity connect(ServerConfigListBean.ServerConfigBean... servers) {
        // The list and selection must be stored before the activity is built, and the first server
        // given is the one selected.
        Prefs.getMmkv().encode("server_net_list", new Gson().toJson(servers));
        Prefs.getMmkv().encode("server_net_select", servers[0].getResourceID());
        return connect(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private MainActivity connect(MainActivity main) {
        main.binding.btnConnect.performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        // Setting the prepare result to null after the consent intent has been taken makes the
        // permission read as granted when RESULT_OK is handled.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        runService();
        return main;
    }

    /** Runs the service that the app started, as the system would. */
    private void runService() {
        // The service start is read from the application's shadow, since that is where it is
        // recorded. The service is created once, and each call sends it a new start command.
        Intent started = shadowOf(AcceleratorApplication.instance).getNextStartedService();
        assertEquals(V2RayVpnService.class.getName(), started.getComponent().getClassName());
        if (service == null) service = Robolectric.buildService(V2RayVpnService.class, started).create();
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper on each
        // pass. A timeout returns silently, so the assertions that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void grantingThePermissionConnectsAndTheControlDisconnectsThenTheRatingIsAskedOnce() {
        MainActivity main = connect(server(7, 1));
        // Connecting records 1 then 3, and the selected guid is the resourceID 7 written as a
        // string.
        assertEquals("[1, 3]", states.toString());
        assertTrue(AcceleratorApplication.instance.isConnected());
        assertEquals("7", app.config.ServerConfigStore.INSTANCE.selectedGuid());
        assertEquals("Disconnect", main.binding.btnConnect.getText().toString());
        FragmentManager fm = main.getSupportFragmentManager();
        fm.executePendingTransactions();
        ((PraiseDialogFragment) fm.findFragmentByTag("PraiseDialog")).dismiss();
        fm.executePendingTransactions();

        // The control stops the service: stopping, then not running.
        main.binding.btnConnect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 3, 4, 0]", states.toString());
        assertEquals(V2RayVpnService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("Connect", main.binding.btnConnect.getText().toString());
        // Destroying and clearing the controller makes the next runService build a new service.
        service.destroy();
        service = null;

        main.binding.btnConnect.performClick();
        runService();
        assertEquals("[1, 3, 4, 0, 1, 3]", states.toString());
        fm.executePendingTransactions();
        // The second connect shows no rating dialog, so it is asked only once.
        assertNull(fm.findFragmentByTag("PraiseDialog"));
    }

    @Test
    public void onAFreshInstallTheMainScreenFetchesTheLinesSoTheAutomaticLineConnects() throws Exception {
        // Port 0 picks a free port. The two HTTP clients are cleared so none kept from an earlier
        // test is used with the new base URL.
        HttpServer api = ApiServer.start(0, Paths.get("stubs/apiserver/servers.json"));
        System.setProperty(ApiFactory.BASE_URL_PROPERTY, "http://localhost:" + api.getAddress().getPort());
        HttpRequestConfig.instance.primaryClient = HttpRequestConfig.instance.secondaryClient = null;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Delays for three lines show that the fetched list has arrived and been measured
            // before connect picks a line.
            waitFor(() -> MainViewModel.serverDelays.size() == 3);
            connect(main);
            assertEquals("[1, 3]", states.toString());
        } finally {
            // The server is stopped and the property cleared even when an assertion fails, so
            // later tests don't reach this server.
            api.stop(0);
            System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
        }
    }

    @Test
    public void aRestartWhileConnectedConnectsAgain() throws Exception {
        connect(server(7, 1));
        // The servers screen's first fragment is an ActionFragment, and its restart() leads to a
        // new service start, which is awaited before that service is run.
        com.v2ray.ang.ui.MainActivity servers = Robolectric.buildActivity(com.v2ray.ang.ui.MainActivity.class).setup().get();
        ((ActionFragment) servers.getSupportFragmentManager().getFragments().get(0)).restart();
        waitFor(() -> shadowOf(AcceleratorApplication.instance).peekNextStartedService() != null);
        runService();
        assertEquals("[1, 3, 1, 0, 1, 3]", states.toString());
    }

    @Test
    public void inPerAppModeTheSpeedTestThroughTheProxyConfirmsTheConnection() throws Exception {
        Prefs.getMmkv().encode("pref_per_app_proxy", true);
        // The one queued reply carries a Server header and the default status 200, which the speed
        // test receives through the proxy.
        proxy.enqueue(new MockResponse().setHeader("Server", "test"));
        connect(server(8, proxy.getPort()));
        waitFor(() -> states.contains(3));
        assertEquals("[1, 3]", states.toString());
        // The request arrives with an absolute URL, as a request to a proxy does, and it is a HEAD
        // for the line's pingUrl.
        assertEquals("HEAD http://ping.example/ HTTP/1.1", proxy.takeRequest().getRequestLine());
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("http_ping_result")).findFirst().get().msg;
        assertTrue(event, event.contains("\"resp\":200"));
    }

    @Test
    public void aServerThatDoesNotAnswerFailsTheConnection() throws Exception {
        Prefs.getMmkv().encode("pref_per_app_proxy", true);
        int closedPort;
        // The socket is opened and closed at once, so its port is free and nothing listens on it
        // when the speed test runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connect(server(9, closedPort));
        waitFor(() -> states.contains(0) && failReported());
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertTrue(failReported());
        // The failure stops the engine (key 44), so the state goes back to not running.
        assertEquals("[1, 4, 0]", states.toString());
    }

    /**
     * True once a connect_vpn_fail event names connectTestSpeed as the failing step.
     */
    private static boolean failReported() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("connect_vpn_fail") && l.msg.contains("step=connectTestSpeed;"));
    }

    @Test
    public void autoSelectTakesTheLowestMeasuredDelayOrAnyServer() {
        // With no delays measured, any of the three stored lines may be chosen.
        Prefs.getMmkv().encode("server_net_list", new Gson().toJson(new Object[]{server(1, 1), server(2, 1), server(3, 1)}));
        assertTrue(V2RayConnectHelper.INSTANCE.autoSelectServer().getResourceID() > 0);
        // The lowest delay wins: id 3 at 40 beats 300 and 9999.
        MainViewModel.serverDelays.put(1, 300);
        MainViewModel.serverDelays.put(3, 40);
        MainViewModel.serverDelays.put(2, 9999);
        assertEquals(3, V2RayConnectHelper.INSTANCE.autoSelectServer().getResourceID());
        // Once the lowest delay belongs to id 4, which no stored line has, the result is null
        // instead of the next best line; with no stored list it is null as well.
        MainViewModel.serverDelays.put(4, 5);
        assertNull(V2RayConnectHelper.INSTANCE.autoSelectServer());
        Prefs.getMmkv().remove("server_net_list");
        assertNull(V2RayConnectHelper.INSTANCE.autoSelectServer());
    }
}
