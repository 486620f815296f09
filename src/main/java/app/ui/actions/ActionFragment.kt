/*
 * The view is a single button rather than an inflated layout. A click starts a one-shot 500 ms
 * RxJava timer observed on the main thread, and CallbackAdapter does the restart through host.
 */
package app.ui.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.backend.CallbackAdapter
import com.v2ray.ang.ui.MainActivity
import com.video.unblock.free.accelerator.R
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/** The restart control of the server screen: after a short delay (CallbackAdapter kind 12) it restarts the engine and reloads the screen. */
class ActionFragment : Fragment() {

    @JvmField
    var host: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws ClassCastException inside any other activity; host stays set so CallbackAdapter
        // can use it.
        host = requireActivity() as MainActivity
        return Button(requireContext()).apply {
            setText(R.string.restart_service)
            setOnClickListener { restart() }
        }
    }

    fun restart() {
        // observeOn moves the timer's tick from Rx's computation thread to the main thread before
        // CallbackAdapter runs.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(CallbackAdapter(this))
    }
}
