/*
 * The dialog reads the saved per-app flag into switchState, and the switch follows that LiveData
 * while the view exists. Every control passes to ProxyModeClickListener with a kind, so the
 * listener, not this fragment, carries out each action.
 */
package app.serverselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import app.analytics.StatsReporter
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.customview.CustomSwitchView
import prefs.Prefs

/**
 * The proxy mode dialog: a switch for per-app proxy (pref_per_app_proxy), a control that opens
 * the app list to edit, and a close control.
 */
class ProxyModeFragment : DialogFragment() {

    @JvmField
    val logger = StatsReporter(AcceleratorApplication.instance.analyticInstance)

    val switchState = MutableLiveData<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_proxy_mode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // !! makes a layout without these ids fail at once here.
        val switchView = view.findViewById<CustomSwitchView>(R.id.switch_view)!!
        // A missing per-app store or an unset key reads as off.
        switchState.value = Prefs.PER_APP_STORE.value?.decodeBool("pref_per_app_proxy", false) ?: false
        // Bound to the view's lifecycle, so updates stop once the view is destroyed; other code
        // can move the switch by setting switchState.
        switchState.observe(viewLifecycleOwner) { switchView.isChecked = it }
        // Kind 1 turns per-app proxy on, kind 3 off.
        switchView.listener = CustomSwitchView.Listener { on ->
            ProxyModeClickListener(this, if (on == true) 1 else 3).onClick(switchView)
        }
        // Kind 2 belongs to the edit control and kind 0 to the close control.
        view.findViewById<View>(R.id.tv_edit)!!.setOnClickListener(ProxyModeClickListener(this, 2))
        view.findViewById<View>(R.id.iv_close)!!.setOnClickListener(ProxyModeClickListener(this, 0))
    }
}
