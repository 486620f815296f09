/*
 * Drives the main screen from three MainViewModel values and the connection state. Each value is
 * observed by MainResultObserver with its own kind, so the rest of the code changes the screen by
 * setting chosenServer, selectedServer or showPraise; selectedServer also tells the line fragment
 * whether the automatic line is in use. A connect tap either asks the service to stop or runs
 * startVpn, which may first go out to the VPN permission request and come back through the
 * launcher's observer. startVpn then picks a server, records it as pending and selected, and
 * starts V2Ray.
 */
package com.video.unblock.free.accelerator.main;

import android.content.Intent;
import android.widget.Toast;
import android.net.VpnService;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.v2ray.ang.service.V2RayServiceManager;
import com.video.unblock.free.accelerator.BaseFragmentActivity;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.about.AboutActivity;
import com.video.unblock.free.accelerator.language.LanguageSetActivity;
import com.video.unblock.free.accelerator.startapp.StartAppActivity;
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;
import com.video.unblock.free.accelerator.v2ray.V2RayConnectHelper;

import app.analytics.StatsReporter;
import app.config.ServerConfigStore;
import app.serverselect.ProxyModeFragment;
import app.serverselect.ServerSelectDialogFragment;
import app.serverselect.ServerSelectFragment;
import app.serverselect.MainResultObserver;
import app.serverselect.ServerListSubscriber;
import databinding.ActivityMainBinding;
import logging.Logger;
import prefs.Prefs;
import rx.android.schedulers.AndroidSchedulers;
import toast.SafeToast;
import vpn.V2RayBroadcast;

/** The main screen: the selected server line, the connect control and the other screens' controls. */
public class MainActivity extends BaseFragmentActivity implements ServerSelectDialogFragment.OnServerSelectListener {

    public static int REQUEST_CODE;

    private static final Logger logger = Logger.create("MainActivity");

    public StatsReporter statsReporter;
    public ActivityMainBinding binding;
    public MainViewModel viewModel;

    /** Asks for the VPN permission; MainResultObserver starts the VPN when it is granted. */
    @SuppressWarnings("unchecked")
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainResultObserver(this, 0));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AcceleratorApplication.instance must already be set, because it is read here without a
        // check.
        statsReporter = new StatsReporter(AcceleratorApplication.instance.getAnalyticInstance());
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // The observers are registered before the initial selection is set below, so the kind-1
        // observer receives that value once the activity starts.
        viewModel.chosenServer.observe(this, new MainResultObserver(this, 0));
        viewModel.selectedServer.observe(this, new MainResultObserver(this, 1));
        viewModel.showPraise.observe(this, new MainResultObserver(this, 2));
        MMKV store = Prefs.SERVER_NET_STORE.getValue();
        // Restores the saved line; with no server store, or nothing saved, -1 selects the
        // automatic line.
        updateSelectedServer(store == null ? -1 : store.decodeInt("server_net_select", -1));
        // Observed with this activity's lifecycle, so state updates stop reaching it once it is
        // destroyed.
        V2RayConnectHelper.INSTANCE.getConnectionState().observe(this, this::showConnectionState);
        binding.btnConnect.setOnClickListener(v -> onConnectClick());
        binding.btnProxyMode.setOnClickListener(v -> new ProxyModeFragment().show(getSupportFragmentManager(), "ProxyMode"));
        binding.btnAbout.setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
        binding.btnServers.setOnClickListener(v -> startActivity(new Intent(this, com.v2ray.ang.ui.MainActivity.class)));
        binding.btnStartApps.setOnClickListener(v -> startActivity(new Intent(this, StartAppActivity.class)));
        binding.btnLanguage.setOnClickListener(v -> startActivity(new Intent(this, LanguageSetActivity.class)));
        // Only on a first creation: after a recreation the fragment manager restores the LineMode
        // fragment itself, and adding it again would create a second one.
        if (savedInstanceState == null) {
            // commitNow adds the fragment synchronously, so findFragmentByTag below finds it
            // during this same call.
            getSupportFragmentManager().beginTransaction().add(R.id.line_mode, new ServerSelectFragment(), "LineMode").commitNow();
            // The lines and their delays, for the automatic line, as the line dialog requests them
            ServerSelectViewModel lines = new ViewModelProvider(this).get(ServerSelectViewModel.class);
            lines.getConfigService().getServerConfigList().observeOn(AndroidSchedulers.mainThread()).subscribe(new ServerListSubscriber(lines));
        }
        // Looked up by tag on every creation, first or restored; the lambda below captures this
        // instance.
        ServerSelectFragment lineMode = (ServerSelectFragment) getSupportFragmentManager().findFragmentByTag("LineMode");
        // A second observer of selectedServer: -1 (no chosen line) marks the automatic row, and
        // any real id clears it.
        viewModel.selectedServer.observe(this, id -> lineMode.autoSelected.setValue(id == -1));
    }

    @Override
    public void onServerSelected(int serverId) {
        // setValue dispatches on the main thread at once, so the kind-0 observer runs within this
        // call while the activity is started.
        viewModel.chosenServer.setValue(serverId);
    }

    public void updateSelectedServer(Integer server) {
        // A null server becomes -1, so selectedServer always holds a number, and -1 alone means
        // the automatic line.
        viewModel.selectedServer.setValue(server == null ? -1 : server);
    }

    /** The connect control follows the connection (0 not running, 1 running, 3 started, 4 stopping). */
    private void showConnectionState(Integer state) {
        // Indexed by the state itself, so the array order must match the state numbers: 3 shows
        // disconnect, 4 stopping, 1 connecting, and 0 and 2 both show connect. A state outside 0
        // to 4 throws ArrayIndexOutOfBoundsException.
        int[] texts = {R.string.connect, R.string.connecting, R.string.connect, R.string.disconnect, R.string.stopping};
        binding.btnConnect.setText(texts[state]);
        // The first connection on this install asks for a rating, once
        MMKV store = Prefs.getMmkv();
        // The flag is written before the request is raised, so a screen recreated during it does
        // not ask again; with no store nothing is asked.
        if (state == 3 && store != null && !store.decodeBool("praise_asked", false)) {
            store.encode("praise_asked", true);
            viewModel.showPraise.setValue(true);
            // Once shown: a recreated screen does not ask again
            viewModel.showPraise.setValue(false);
        }
    }

    /** A running or started connection is stopped by the service (key 44); otherwise the VPN starts. */
    private void onConnectClick() {
        if (V2RayConnectHelper.INSTANCE.isRunning() || V2RayConnectHelper.INSTANCE.isStarted()) {
            // Stopping is left to the service through a broadcast; the button text changes only
            // when the helper's state does.
            V2RayBroadcast.INSTANCE.sendToService(this, 44, "");
        } else {
            startVpn();
        }
    }

    /** Starts the VPN once the user has granted the VPN permission, else asks for it first. */
    public void startVpn() {
        // VpnService.prepare returns null only when this app may already run a VPN; otherwise the
        // intent it returns shows the system consent dialog.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            // Nothing is connected yet; after consent this method runs again from the top, and
            // prepare then returns null.
            vpnPermissionLauncher.launch(intent);
            return;
        }
        // The chosen line, or with none (-1) the one with the lowest measured delay.
        Integer selected = viewModel.selectedServer.getValue();
        ServerConfigListBean.ServerConfigBean server = null;
        if (selected == null || selected == -1) {
            // A null result is handled below the same way as an unknown id.
            server = V2RayConnectHelper.INSTANCE.autoSelectServer();
        } else {
            // The stored list is decoded afresh on each call; if ids repeat, the last matching
            // bean wins, and an id missing from the list leaves server null.
            for (ServerConfigListBean.ServerConfigBean bean : ServerSelectViewModel.storedServers()) {
                if (bean.getResourceID() == selected) server = bean;
            }
        }
        if (server == null) {
            // With no server nothing is started and the user sees the connect failure text.
            SafeToast.makeText(this, getText(R.string.connect_fail), Toast.LENGTH_SHORT).toast.show();
            return;
        }
        logger.info("vpn permission granted, connecting " + server.getResourceID());
        // The pending id and the config store's selection are both set before startV2Ray, so they
        // already name this server when the service is started.
        V2RayConnectHelper.INSTANCE.setPendingState(server.getResourceID());
        ServerConfigStore.INSTANCE.select(server);
        V2RayServiceManager.INSTANCE.startV2Ray(this);
    }
}
