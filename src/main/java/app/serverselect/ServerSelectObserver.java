/*
 * Keeps the server selection dialog's list and auto-select indicator in step with LiveData, with
 * kind choosing the role. Kind 0 reacts to the selection. Kind 1 takes a new server list, sorts it
 * and installs it in a fresh adapter. Any other kind refreshes the selected server's delay and
 * re-sorts the adapter's list. Kinds 0 and 2 read the adapter that kind 1 stores on the dialog, so
 * they reach the list only after one has arrived.
 */
package app.serverselect;


import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.video.unblock.free.accelerator.main.MainViewModel;
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;

import java.util.List;
import java.util.Objects;

import collectionutil.ListUtils;
import com.video.unblock.free.accelerator.databinding.FragmentServerSelectBinding;
import logcenter.Log2;
import logchannel.LogChannel;
import logging.Logger;

public final class ServerSelectObserver implements Observer {
    public final int kind;
    public final ServerSelectDialogFragment fragment;

    public ServerSelectObserver(ServerSelectDialogFragment serverSelectDialogFragment, int i) {
        this.kind = i;
        this.fragment = serverSelectDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int selectedId = -1;
        switch (kind) {
            case 0: {
                ServerSelectDialogFragment dialog = fragment;
                Integer selection = (Integer) obj;
                int i = ServerSelectDialogFragment.INITIAL_STATE;
                // Any value other than -1, including null, clears the auto-select mark; only -1
                // sets the mark and is passed to the adapter.
                if (selection == null || selection.intValue() != -1) {
                    FragmentServerSelectBinding binding = dialog.binding;
                    Objects.requireNonNull(binding);
                    binding.ivAutoSelect.setSelected(false);
                } else {
                    FragmentServerSelectBinding binding = dialog.binding;
                    Objects.requireNonNull(binding);
                    binding.ivAutoSelect.setSelected(true);
                    ServerSelectAdapter adapter = dialog.adapter;
                    if (adapter != null) {
                        adapter.updateSelection(selection);
                    }
                }
                return;
            }
            case 1: {
                ServerSelectDialogFragment dialog = fragment;
                List list = (List) obj;
                int i = ServerSelectDialogFragment.INITIAL_STATE;
                Logger logger = dialog.logger;
                Object[] args = new Object[0];
                LogChannel channel = Log2.channel;
                String tag = logger.tag;
                channel.formatter.log(tag, "mServerNetList observe", args);
                // Lists of zero or one element are already in order, so sorting is skipped.
                if (list.size() > 1) {
                    ListUtils.sortWith(list, new SpeedOrderComparator<>());
                }
                // A new adapter is built for every list and stored on the dialog so the other
                // kinds can reach it.
                ServerSelectAdapter adapter = dialog.adapter = new ServerSelectAdapter(list, dialog);
                FragmentServerSelectBinding binding = dialog.binding;
                Objects.requireNonNull(binding);
                ((RecyclerView) binding.recyclerView).setAdapter(adapter);
                return;
            }
            default: {
                ServerSelectDialogFragment dialog = fragment;
                Integer selection = (Integer) obj;
                int i = ServerSelectDialogFragment.INITIAL_STATE;
                ServerSelectAdapter adapter = dialog.adapter;
                if (adapter != null) {
                    if (selection != null) {
                        selectedId = selection;
                    }
                    // A null or negative selection, such as -1, leaves the list untouched.
                    if (selectedId >= 0) {
                        // Refresh the measured speed of the selected server, then re-sort the list
                        for (Object item : adapter.getServerConfigs()) {
                            ServerConfigListBean.ServerConfigBean bean = (ServerConfigListBean.ServerConfigBean) item;
                            if (bean.getResourceID() == selectedId) {
                                // A server with no recorded delay gets 9999; for example, if
                                // selected ID 5 is absent from serverDelays, its speed becomes
                                // 9999.
                                Integer rtt = MainViewModel.serverDelays.get(selectedId);
                                bean.setSpeed(rtt == null ? 9999 : rtt.intValue());
                            }
                        }
                        List items = adapter.getServerConfigs();
                        if (items.size() > 1) {
                            ListUtils.sortWith(items, new SpeedComparator<>());
                        }
                        // The whole list is redrawn because sorting may have moved the updated
                        // item.
                        adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }
}
