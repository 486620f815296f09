/*
 * Handles the server selection dialog's buttons, with kind choosing the action: 0 dismisses, 1
 * sets the view model's selection to -1, and any other kind confirms the current selection.
 * Confirming saves the chosen ID under server_net_select, notifies the dialog's listener, and then
 * dismisses.
 */
package app.serverselect;

import android.view.View;

import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import prefs.Prefs;

public final class ServerSelectClickListener implements View.OnClickListener {
    public final int kind;
    public final ServerSelectDialogFragment fragment;

    public ServerSelectClickListener(ServerSelectDialogFragment serverSelectDialogFragment, int i) {
        this.kind = i;
        this.fragment = serverSelectDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ServerSelectDialogFragment serverSelectDialogFragment = this.fragment;
                int i = ServerSelectDialogFragment.INITIAL_STATE;
                serverSelectDialogFragment.dismiss();
                return;
            case 1:
                ServerSelectDialogFragment serverSelectDialogFragment2 = this.fragment;
                int i2 = ServerSelectDialogFragment.INITIAL_STATE;
                // Setting -1 changes only the view model; nothing is saved until the confirm
                // branch runs.
                serverSelectDialogFragment2.viewModel.selectedServerLiveData.setValue(-1);
                return;
            default:
                ServerSelectDialogFragment serverSelectDialogFragment3 = this.fragment;
                int i3 = ServerSelectDialogFragment.INITIAL_STATE;
                Integer num = serverSelectDialogFragment3.viewModel.selectedServerLiveData.getValue();
                // A null selection skips saving and notifying, but the dialog is still dismissed.
                if (num != null) {
                    Prefs prefs = Prefs.INSTANCE;
                    Lazy serverNetStore = Prefs.SERVER_NET_STORE;
                    MMKV current = (MMKV) serverNetStore.getValue();
                    // Only store and report the selection when it differs from the saved one
                    if ((current != null ? current.decodeInt("server_net_select", -1) : -1) != num.intValue()) {
                        int intValue = num.intValue();
                        MMKV mmkv = (MMKV) serverNetStore.getValue();
                        if (mmkv != null) {
                            mmkv.encode("server_net_select", intValue);
                        }
                        // The listener is told only after the write and only when one is set.
                        ServerSelectDialogFragment.OnServerSelectListener onServerSelectListener = serverSelectDialogFragment3.listener;
                        if (onServerSelectListener != null) {
                            onServerSelectListener.onServerSelected(num);
                        }
                    }
                }
                serverSelectDialogFragment3.dismiss();
                return;
        }
    }
}
