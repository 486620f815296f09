/*
 * Displays each ServerConfigBean as a row with its name, a selected mark and a speed text, and a
 * click hands the adapter and bean to ServerItemClickListener. Selection lives in the beans' own
 * select fields. updateSelection rewrites those fields, redraws every row and reports the chosen
 * id to the fragment's view model, which is why the fragment is held.
 */
package app.serverselect

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helpers.ResourceUtil
import app.ui.actions.ServerItemClickListener
import app.viewutil.ViewFinder
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.databinding.ItemServerSelectBinding
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean

class ServerSelectAdapter(
    val serverConfigs: List<ServerConfigListBean.ServerConfigBean>,
    val fragment: ServerSelectDialogFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_server_select, parent, false)
        // Id of the view currently being looked up, reported if it is missing
        var id = R.id.iv_select
        val ivSelect = ViewFinder.findById(view, R.id.iv_select) as ImageView?
        if (ivSelect != null) {
            id = R.id.ll_action
            val llAction = ViewFinder.findById(view, R.id.ll_action) as LinearLayout?
            if (llAction != null) {
                id = R.id.tv_name
                val tvName = ViewFinder.findById(view, R.id.tv_name) as TextView?
                if (tvName != null) {
                    id = R.id.tv_speed
                    val tvSpeed = ViewFinder.findById(view, R.id.tv_speed) as TextView?
                    if (tvSpeed != null) {
                        val binding = ItemServerSelectBinding(view as RelativeLayout, ivSelect, llAction, tvName, tvSpeed)
                        val vh = ViewHolder(binding)
                        return vh
                    }
                }
            }
        }
        // Reached when any lookup fails; a layout lacking tv_speed, for example, reports
        // tv_speed's resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onBindViewHolder(holder_: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        val holder = holder_ as ServerSelectAdapter.ViewHolder
        val serverConfig = serverConfigs[position]
        holder.binding.tvName.text = serverConfig.linkName
        holder.binding.ivSelect.isSelected = serverConfig.select
        // A speed of exactly 9999 shows the normal_speed string; any other value, such as 120, is
        // formatted into test_speed.
        if (serverConfig.speed != 9999) {
            holder.binding.tvSpeed.text = ResourceUtil.getFormattedString(R.string.test_speed, serverConfig.speed)
        } else {
            holder.binding.tvSpeed.text = ResourceUtil.getString2(R.string.normal_speed)
        }
        // A new listener is set on every bind, so a recycled row always carries its current bean.
        holder.binding.root.setOnClickListener(ServerItemClickListener(this, serverConfig))
    }

    override fun getItemCount(): Int {
        return serverConfigs.size
    }

    /**
     * Marks only beans whose resourceID equals serverId: with ids 3, 5 and 7 and serverId 5, only
     * the second is selected. The value -1 clears every mark unless a bean has that id, and it is
     * never published to the view model.
     */
    fun updateSelection(serverId: Int) {
        for (serverConfig in serverConfigs) {
            serverConfig.select = (serverConfig.resourceID == serverId)
        }
        notifyDataSetChanged()
        if (serverId != -1) {
            fragment.viewModel.selectedServerLiveData.value = serverId
        }
    }

    class ViewHolder(val binding: ItemServerSelectBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val TYPE_ITEM: Int = 0
        }
    }
}
