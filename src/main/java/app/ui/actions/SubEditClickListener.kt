/*
 * Ties one subscription id to a click that starts SubEditActivity from the adapter's activity,
 * passing the id as the "subId" extra that SubEditActivity reads.
 */
package app.ui.actions

import android.content.Intent
import android.view.View
import com.v2ray.ang.ui.SubEditActivity

/** Opens the editor of one subscription from the subscription list. */
class SubEditClickListener(private val adapter: SubSettingAdapter, private val subId: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.startActivity(Intent(adapter.activity, SubEditActivity::class.java).putExtra("subId", subId))
    }
}
