/*
 * The fragment inflates its binding, wires both icons to open the line list dialog, and passes
 * changes of autoSelected to CallbackAdapter, which updates the icons. Other code picks the mode
 * by setting autoSelected. ID is one static value shared by all instances.
 */
package app.serverselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.backend.CallbackAdapter
import layout.FragmentServerSelectBinding

/**
 * The main screen's line mode: the left icon is selected for the automatic line, the right one
 * for a chosen line (CallbackAdapter kind 15 keeps them opposite). Either opens the line list.
 */
class ServerSelectFragment : Fragment() {

    /**
     * Kept after onCreateView, so CallbackAdapter can reach the icons.
     */
    @JvmField
    var binding: FragmentServerSelectBinding? = null

    /** True while the automatic line (-1) is selected. */
    @JvmField
    val autoSelected = MutableLiveData<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentServerSelectBinding.inflate(inflater, container, false)
        this.binding = binding
        // Both icons share one listener, and each click shows a new ServerSelectDialogFragment in
        // the parent's fragment manager.
        val open = View.OnClickListener { ServerSelectDialogFragment().show(parentFragmentManager, "ServerSelect") }
        binding.leftIcon.setOnClickListener(open)
        binding.rightIcon.setOnClickListener(open)
        // Bound to the view's lifecycle, so icon updates stop once the view is destroyed.
        autoSelected.observe(viewLifecycleOwner, CallbackAdapter(this))
        return binding.root
    }

    companion object {
        @JvmField
        var ID = 0
    }
}
