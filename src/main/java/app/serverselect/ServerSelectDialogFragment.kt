/*
 * Shows the server choice dialog: the host is kept as the selection listener from attach to
 * detach, a fragment-scoped ServerSelectViewModel is created, the binding is built by hand, and
 * onViewCreated wires clicks and observers before requesting the server list. The view model's
 * selected and testing-speed LiveData and the MMKV keys carry the state shared with
 * ServerListSubscriber and the adapter. binding must be set in onCreateView before onViewCreated
 * reads it.
 */
package app.serverselect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.net.service.ServerConfigService
import prefs.Prefs
import rx.android.schedulers.AndroidSchedulers
import app.viewutil.ViewFinder
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.databinding.FragmentServerSelectBinding
import com.video.unblock.free.accelerator.main.MainViewModel
import com.video.unblock.free.accelerator.main.ServerSelectViewModel
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean

class ServerSelectDialogFragment : DialogFragment() {
    @JvmField
    var adapter: ServerSelectAdapter? = null
    @JvmField
    val logger = Logger.create(ServerSelectDialogFragment::class.java.name)
    lateinit var viewModel: ServerSelectViewModel
    lateinit var binding: FragmentServerSelectBinding
    @JvmField
    var listener: OnServerSelectListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnServerSelectListener fails here with a
        // ClassCastException.
        this.listener = context as OnServerSelectListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.ServerSelectDialogFragment)
        // Scoped to this fragment, so the view model survives configuration changes but is not
        // shared with the host activity.
        this.viewModel = ViewModelProvider(this).get(ServerSelectViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root, the layout's own root layout parameters are not applied.
        val view = inflater.inflate(R.layout.fragment_server_select, null, false)
        // Id of the view currently being looked up, reported if it is missing
        var id = R.id.fl_server_select_auto
        val flServerSelectAuto = ViewFinder.findById(view, R.id.fl_server_select_auto) as FrameLayout?
        if (flServerSelectAuto != null) {
            id = R.id.iv_auto_select
            val ivAutoSelect = ViewFinder.findById(view, R.id.iv_auto_select) as ImageView?
            if (ivAutoSelect != null) {
                id = R.id.iv_title
                val ivTitle = ViewFinder.findById(view, R.id.iv_title) as TextView?
                if (ivTitle != null) {
                    id = R.id.recycler_view
                    val recyclerView = ViewFinder.findById(view, R.id.recycler_view) as RecyclerView?
                    if (recyclerView != null) {
                        id = R.id.tv_done
                        val tvDone = ViewFinder.findById(view, R.id.tv_done) as TextView?
                        if (tvDone != null) {
                            id = R.id.view
                            // Looked up as a plain View, so the divider may be any view type.
                            val divider: View? = ViewFinder.findById(view, R.id.view)
                            if (divider != null) {
                                binding = FragmentServerSelectBinding(
                                    view as FrameLayout, flServerSelectAuto, ivAutoSelect,
                                    ivTitle, recyclerView, tvDone, divider
                                )
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        // Names the first missing view, for example recycler_view when the layout lacks it,
        // because id is advanced before each lookup.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the detached host.
        this.listener = null
    }

    /**
     *  观察VPN数据变化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each listener gets this fragment and a distinct integer; the targets are the divider,
        // the auto-select frame and the done button.
        binding.divider.setOnClickListener(ServerSelectClickListener(this, 0))
        binding.flServerSelectAuto.setOnClickListener(ServerSelectClickListener(this, 1))
        binding.tvDone.setOnClickListener(ServerSelectClickListener(this, 2))
        // 选择的vpn
        this.viewModel.selectedServerLiveData.observe(this.viewLifecycleOwner, ServerSelectObserver(this, 0))
        // Seeds the selection from the stored "server_net_select" value, falling back to -1 when
        // nothing is stored or MMKV is unavailable.
        this.viewModel.selectedServerLiveData.value = Prefs.mmkv?.decodeInt("server_net_select", -1) ?: -1

        this.viewModel.testingSpeedServerLiveData.observe(this.viewLifecycleOwner, ServerSelectObserver(this, 1))

        // configsLiveData is reached through the class rather than an instance, and
        // viewLifecycleOwner ends this observation when the dialog's view is destroyed.
        MainViewModel.configsLiveData.observe(this.viewLifecycleOwner, ServerSelectObserver(this, 2))

        // 可选的vpn
        val service: ServerConfigService = this.viewModel.configService
        // Results move to the main thread because ServerListSubscriber assigns LiveData values,
        // which LiveData only allows there.
        service.getServerConfigList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ServerListSubscriber(this.viewModel))
    }

    interface OnServerSelectListener {
        fun onServerSelected(serverId: Int)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
