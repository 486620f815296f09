/*
 * Handles the search key of the app-list field by passing its upper-cased text to the activity's
 * filter.
 */
package actions

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.video.unblock.free.accelerator.proxyapp.ProxyAppActivity

/** The keyboard's search key filters the app list by the typed text. */
class SearchEditorActionListener(private val activity: ProxyAppActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves other actions such as Done or Next to the system; true marks the
        // search handled.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        activity.filterApps(v.text.toString().uppercase())
        return true
    }
}
