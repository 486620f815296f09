/*
 * RecyclerView adapter that lists the subscription pairs held by SubSettingActivity. Each row
 * shows its entry's remarks and URL, and its edit area is wired to SubEditClickListener.
 */
package app.ui.actions

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.v2ray.ang.ui.SubSettingActivity
import com.video.unblock.free.accelerator.databinding.ItemRecyclerSubSettingBinding

class SubSettingAdapter(var activity: SubSettingActivity) : RecyclerView.Adapter<SubSettingAdapter.SubViewHolder>() {
    /**
     * Reads the activity's list directly, so the adapter must be notified after that list changes.
     */
    override fun getItemCount() = activity.subitems.size
    override fun onBindViewHolder(holder: SubViewHolder, position: Int) {
        val subid = activity.subitems[position].first
        val subItem = activity.subitems[position].second

        holder.binding.tvName.text = subItem.remarks
        holder.binding.tvUrl.text = subItem.url
        // Reset on every bind so that a recycled holder never keeps an earlier background colour.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT)

        // Edit sub
        holder.binding.layoutEdit.setOnClickListener(SubEditClickListener(this, subid))
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubViewHolder {
        return SubViewHolder(ItemRecyclerSubSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    class SubViewHolder(val binding: ItemRecyclerSubSettingBinding) : RecyclerView.ViewHolder(binding.root)
}
