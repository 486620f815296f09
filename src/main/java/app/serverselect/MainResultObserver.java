/*
 * Routes one activity result and several LiveData changes back into MainActivity, with the kind
 * fixed at construction choosing the behaviour. As an activity-result callback, it starts the VPN
 * on success and otherwise logs a vpn_permission_cancel event. As an observer, kind 0 forwards the
 * selected server to the activity. Kind 1 looks up that server's link name in the JSON list stored
 * in MMKV and shows it in the status text. Any other kind opens the praise dialog when the value
 * is true.
 */
package app.serverselect;


import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.main.MainActivity;
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.analytics.CommonParams;
import app.analytics.StatsReporter;
import collectionutil.ArrayUtils;
import databinding.ActivityMainBinding;
import dialogs.PraiseDialogFragment;
import app.helpers.ResourceUtil;
import prefs.Prefs;
import textutil.Strings;

public final class MainResultObserver implements Observer, ActivityResultCallback {
    // Selects which of the activity's observers this instance serves
    public final int kind;
    public final MainActivity activity;

    public MainResultObserver(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        MainActivity mainActivity = activity;
        ActivityResult activityResult = (ActivityResult) obj;
        int i2 = MainActivity.REQUEST_CODE;
        // -1 is Activity.RESULT_OK, so only a granted request starts the VPN; any other result,
        // including a dismissed dialog, falls through to the analytics event.
        if (activityResult.getResultCode() == -1) {
            mainActivity.startVpn();
            return;
        }
        StatsReporter statsReporter = mainActivity.statsReporter;
        Objects.requireNonNull(statsReporter);
        FirebaseAnalytics analytics = statsReporter.getAnalytics();
        ParametersBuilder params = new ParametersBuilder();
        // The common parameters go into the bundle before it is passed to logEvent.
        CommonParams.addBaseParams(params);
        analytics.logEvent("vpn_permission_cancel", params.getBundle());
    }

    @Override
    public void onChanged(Object obj) {
        // The cast in each branch expects Integer values for kinds 0 and 1 and Boolean values
        // otherwise; a value of another type throws ClassCastException.
        switch (kind) {
            case 0: {
                MainActivity mainActivity = activity;
                Integer selected = (Integer) obj;
                int i = MainActivity.REQUEST_CODE;
                mainActivity.updateSelectedServer(selected);
                return;
            }
            case 1: {
                MainActivity mainActivity = activity;
                Integer selected = (Integer) obj;
                int i = MainActivity.REQUEST_CODE;
                int serverId = selected;
                // Show the name of the selected line, or the hint when no line is selected
                String lineName = ResourceUtil.getString(R.string.select_lines_hint);
                if (serverId >= 0) {
                    Prefs prefs = Prefs.INSTANCE;
                    MMKV store = Prefs.SERVER_NET_STORE.getValue();
                    String json;
                    // A missing store is treated like an empty saved list rather than as an error.
                    if (store == null) {
                        json = null;
                    } else {
                        json = store.decodeString("server_net_list");
                    }
                    Iterable servers;
                    // Blank or absent JSON gives an empty list, so the loop finds nothing;
                    // otherwise Gson parses the array again on every change.
                    if (json == null || Strings.isBlank(json)) {
                        servers = new ArrayList<>();
                    } else {
                        ServerConfigListBean.ServerConfigBean[] beans = new Gson().fromJson(json, ServerConfigListBean.ServerConfigBean[].class);
                        servers = ArrayUtils.toList(beans);
                    }
                    ServerConfigListBean.ServerConfigBean match = null;
                    Iterator iterator = servers.iterator();
                    while (iterator.hasNext()) {
                        ServerConfigListBean.ServerConfigBean bean = (ServerConfigListBean.ServerConfigBean) iterator.next();
                        // The first bean whose resource ID equals the selection wins; for example,
                        // selection 7 against IDs 3, 7, 7 picks the second entry.
                        if (serverId == bean.getResourceID()) {
                            match = bean;
                            break;
                        }
                    }
                    // A non-negative selection with no matching bean sets the text to null instead
                    // of keeping the hint.
                    lineName = match == null ? null : match.getLinkName();
                }
                ActivityMainBinding binding = mainActivity.binding;
                Objects.requireNonNull(binding);
                binding.statusText.setText(lineName);
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                Boolean show = (Boolean) obj;
                int i = MainActivity.REQUEST_CODE;
                // Unboxing fails on a null value; only true opens the dialog, and false does
                // nothing.
                if (show) {
                    StatsReporter statsReporter = mainActivity.statsReporter;
                    Objects.requireNonNull(statsReporter);
                    PraiseDialogFragment.newInstance(true, statsReporter).show(mainActivity.getSupportFragmentManager(), "PraiseDialog");
                }
                return;
            }
        }
    }
}
