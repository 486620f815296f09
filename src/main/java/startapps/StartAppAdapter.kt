/*
 * Lists apps in a RecyclerView, each row showing an icon and a name. Tapping a row asks the
 * package manager for that app's launch intent. The list is read directly, so changes to apps need
 * a notify call on the adapter before they appear.
 */
package startapps

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.v2ray.ang.dto.AppInfo
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.startapp.StartAppActivity

/** Rows of apps; a click launches that app. */
class StartAppAdapter(@JvmField val apps: ArrayList<AppInfo>, private val activity: StartAppActivity) :
    RecyclerView.Adapter<StartAppAdapter.AppHolder>() {

    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)!!
        val name: TextView = view.findViewById(R.id.name)!!
    }

    override fun getItemCount(): Int = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
        val view = activity.layoutInflater.inflate(R.layout.item_app, parent, false)
        // The row layout has a check box this list does not use, and GONE hides it without taking
        // space. The !! throws if that id is missing from the layout.
        view.findViewById<View>(R.id.check_box)!!.visibility = View.GONE
        return AppHolder(view)
    }

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        val app = apps[position]
        holder.icon.setImageDrawable(app.appIcon)
        holder.name.text = app.appName
        holder.itemView.setOnClickListener {
            // An app without a launch intent (uninstalled meanwhile) is not started.
            activity.packageManager.getLaunchIntentForPackage(app.packageName)?.let { activity.startActivity(it) }
        }
    }
}
