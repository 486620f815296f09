/*
 * Handles clicks in the proxy mode fragment, with kind choosing the action. Kind 0 closes the
 * fragment, kind 2 opens the app picker, kind 1 turns per-app proxying on, and any other kind
 * turns it off. Both toggles update the fragment's switch state and the pref_per_app_proxy flag in
 * MMKV.
 */
package app.serverselect;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.proxyapp.ProxyAppActivity;

import prefs.Prefs;

public final class ProxyModeClickListener implements View.OnClickListener {
    public final int kind;
    public final ProxyModeFragment fragment;

    public ProxyModeClickListener(ProxyModeFragment proxyModeFragment, int i) {
        this.kind = i;
        this.fragment = proxyModeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ProxyModeFragment proxyModeFragment = this.fragment;
                proxyModeFragment.dismiss();
                return;
            case 2:
                ProxyModeFragment proxyModeFragment2 = this.fragment;
                proxyModeFragment2.logger.logEvent("mode", "edit");
                Context contextOrNull = proxyModeFragment2.getContext();
                // getContext returns null once the fragment is detached, so the picker is launched
                // only while the fragment is attached.
                if (contextOrNull != null) {
                    contextOrNull.startActivity(new Intent(proxyModeFragment2.getContext(), ProxyAppActivity.class));
                }
                return;
            case 1:
                ProxyModeFragment proxyModeFragment3 = this.fragment;
                proxyModeFragment3.logger.logEvent("mode", "open");
                // The switch state is set before the stored flag; a null store skips only the
                // write.
                proxyModeFragment3.getSwitchState().setValue(true);
                Prefs prefs = Prefs.INSTANCE;
                MMKV mmkv = Prefs.PER_APP_STORE.getValue();
                if (mmkv != null) {
                    mmkv.encode("pref_per_app_proxy", true);
                }
                return;
            default:
                ProxyModeFragment proxyModeFragment4 = this.fragment;
                proxyModeFragment4.getSwitchState().setValue(false);
                Prefs prefs2 = Prefs.INSTANCE;
                MMKV mmkv2 = Prefs.PER_APP_STORE.getValue();
                if (mmkv2 != null) {
                    mmkv2.encode("pref_per_app_proxy", false);
                }
                return;
        }
    }
}
