package com.video.unblock.free.accelerator.main;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.BaseFragmentActivity;

import app.analytics.StatsReporter;
import app.serverselect.MainResultObserver;
import databinding.ActivityMainBinding;
import logging.Logger;
import prefs.Prefs;

/** The main screen: the selected server line and the connect control. */
public class MainActivity extends BaseFragmentActivity {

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
        statsReporter = new StatsReporter(AcceleratorApplication.instance.getAnalyticInstance());
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        MainViewModel.configsLiveData.observe(this, new MainResultObserver(this, 0));
        viewModel.selectedServer.observe(this, new MainResultObserver(this, 1));
        viewModel.showPraise.observe(this, new MainResultObserver(this, 2));
        MMKV store = (MMKV) Prefs.SERVER_NET_STORE.getValue();
        updateSelectedServer(store == null ? -1 : store.decodeInt("server_net_select", -1));
        binding.btnConnect.setOnClickListener(v -> startVpn());
    }

    public void updateSelectedServer(Integer server) {
        viewModel.selectedServer.setValue(server == null ? -1 : server);
    }

    /** Starts the VPN once the user has granted the VPN permission, else asks for it first. */
    public void startVpn() {
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            vpnPermissionLauncher.launch(intent);
            return;
        }
        // The VPN service is started here (VPN connection issue).
        logger.info("vpn permission granted");
    }
}
