/*
 * Ties one server row to its adapter, so a click passes that row's resourceID to updateSelection
 * and the adapter decides what selecting it means.
 */
package app.ui.actions

import android.view.View
import app.serverselect.ServerSelectAdapter
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean

/** A tap on a server row makes it the chosen line. */
class ServerItemClickListener(
    private val adapter: ServerSelectAdapter,
    private val server: ServerConfigListBean.ServerConfigBean
) : View.OnClickListener {
    override fun onClick(v: View?) = adapter.updateSelection(server.resourceID)
}
