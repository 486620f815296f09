package com.video.unblock.free.accelerator.v2ray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.v2ray.ang.service.V2RayServiceManager;
import com.v2ray.ang.service.V2RayVpnService;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.main.MainActivity;
import com.video.unblock.free.accelerator.main.MainViewModel;
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class VpnConnectionTest {

    @Rule
    public final MockWebServer proxy = new MockWebServer();

    private final List<Integer> states = new ArrayList<>();

    @Before
    public void disconnected() {
        V2RayServiceManager.INSTANCE.stopCore();
        shadowOf(Looper.getMainLooper()).idle();
        V2RayConnectHelper.INSTANCE.setConnectionState(0);
        V2RayConnectHelper.INSTANCE.getConnectionState().observeForever(states::add);
        states.clear();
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
        Prefs.getMmkv().encode("server_net_list", new Gson().toJson(servers));
        Prefs.getMmkv().encode("server_net_select", servers[0].getResourceID());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.btnConnect.performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(V2RayVpnService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(V2RayVpnService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void grantingThePermissionStartsTheEngineAndTheStateGoesToConnected() {
        connect(server(7, 1));
        assertEquals("[1, 3]", states.toString());
        assertTrue(AcceleratorApplication.instance.isConnected());
        assertEquals("7", app.config.ServerConfigStore.INSTANCE.selectedGuid());

        // Key 44 to the service stops the engine, and the screens hear that it stopped.
        vpn.V2RayBroadcast.INSTANCE.sendToService(AcceleratorApplication.instance, 44, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 3, 0]", states.toString());
    }

    @Test
    public void inPerAppModeTheSpeedTestThroughTheProxyConfirmsTheConnection() throws Exception {
        Prefs.getMmkv().encode("pref_per_app_proxy", true);
        proxy.enqueue(new MockResponse().setHeader("Server", "test"));
        connect(server(8, proxy.getPort()));
        waitFor(() -> states.contains(3));
        assertEquals("[1, 3]", states.toString());
        assertEquals("HEAD http://ping.example/ HTTP/1.1", proxy.takeRequest().getRequestLine());
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("http_ping_result")).findFirst().get().msg;
        assertTrue(event, event.contains("\"resp\":200"));
    }

    @Test
    public void aServerThatDoesNotAnswerFailsTheConnection() throws Exception {
        Prefs.getMmkv().encode("pref_per_app_proxy", true);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        connect(server(9, closedPort));
        waitFor(() -> states.contains(0) && failReported());
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertTrue(failReported());
        // The failure stops the engine (key 44), so the state goes back to not running.
        assertEquals("[1, 0]", states.toString());
    }

    private static boolean failReported() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("connect_vpn_fail") && l.msg.contains("step=connectTestSpeed;"));
    }

    @Test
    public void autoSelectTakesTheLowestMeasuredDelayOrAnyServer() {
        Prefs.getMmkv().encode("server_net_list", new Gson().toJson(new Object[]{server(1, 1), server(2, 1), server(3, 1)}));
        assertTrue(V2RayConnectHelper.INSTANCE.autoSelectServer().getResourceID() > 0);
        MainViewModel.serverDelays.put(1, 300);
        MainViewModel.serverDelays.put(3, 40);
        MainViewModel.serverDelays.put(2, 9999);
        assertEquals(3, V2RayConnectHelper.INSTANCE.autoSelectServer().getResourceID());
        MainViewModel.serverDelays.put(4, 5);
        assertNull(V2RayConnectHelper.INSTANCE.autoSelectServer());
        Prefs.getMmkv().remove("server_net_list");
        assertNull(V2RayConnectHelper.INSTANCE.autoSelectServer());
    }
}
