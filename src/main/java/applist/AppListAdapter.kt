/*
 * Shows apps as rows with an icon, a name and a check box, with the checks kept in a shared set of
 * package names. The primary constructor takes that set from the caller. The ProxyAppActivity
 * constructor builds it from the stored preference plus apps already flagged selected. Each bind
 * reads the check from the set and installs a click handler that toggles the package, copies the
 * result into AppInfo.isSelected and writes the whole set back.
 */
package applist

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.v2ray.ang.dto.AppInfo
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.proxyapp.ProxyAppActivity
import prefs.Prefs

/**
 * Rows of apps with a check box; a click toggles the app in selected and stores that set as
 * pref_per_app_proxy_set.
 */
open class AppListAdapter(
    @JvmField val apps: List<AppInfo>,
    private val activity: Activity,
    @JvmField val selected: MutableSet<String>
) : RecyclerView.Adapter<AppListAdapter.AppHolder>() {

    /** The stored set plus the apps the list shows as selected. */
    constructor(apps: List<AppInfo>, activity: ProxyAppActivity) : this(
        apps, activity,
        (Prefs.settings?.decodeStringSet("pref_per_app_proxy_set") ?: LinkedHashSet()).apply {
            // Apps already flagged isSelected == 1 join the stored set in memory, and a set keeps
            // duplicates out; nothing is written until the first toggle.
            apps.filter { it.isSelected == 1 }.mapTo(this) { it.packageName }
        })

    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        // The non-null assertions fail when the holder is created if item_app lacks one of these
        // ids.
        val icon: ImageView = view.findViewById(R.id.icon)!!
        val name: TextView = view.findViewById(R.id.name)!!
        val checkBox: CheckBox = view.findViewById(R.id.check_box)!!
    }

    override fun getItemCount(): Int = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder =
        AppHolder(activity.layoutInflater.inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        val app = apps[position]
        holder.icon.setImageDrawable(app.appIcon)
        holder.name.text = app.appName
        // The check comes from the set on every bind, because a recycled holder still shows the
        // previous row's state.
        holder.checkBox.isChecked = selected.contains(app.packageName)
        // The listener is replaced on each bind, so it always toggles the app currently bound, not
        // the one this holder showed before.
        holder.itemView.setOnClickListener {
            // remove returns false only when the package was absent, so one line toggles it:
            // "com.a" present is removed, and a second click adds it back.
            if (!selected.remove(app.packageName)) selected.add(app.packageName)
            app.isSelected = if (selected.contains(app.packageName)) 1 else 0
            holder.checkBox.isChecked = app.isSelected == 1
            // The whole set is rewritten on each click; with no settings store the toggle stays in
            // memory only.
            Prefs.settings?.encode("pref_per_app_proxy_set", selected)
        }
    }
}
