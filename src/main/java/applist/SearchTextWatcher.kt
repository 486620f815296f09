/*
 * Forwards the search field's text to ProxyAppActivity.filterApps; only afterTextChanged acts, so
 * each edit triggers one filter with the final text.
 */
package applist

import android.text.Editable
import android.text.TextWatcher
import com.video.unblock.free.accelerator.proxyapp.ProxyAppActivity

/** Filters the app list on every edit; the text is uppercased as filterApps expects. */
class SearchTextWatcher(private val activity: ProxyAppActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is passed on as empty text rather than skipped.
        activity.filterApps(s?.toString().orEmpty().uppercase())
    }
}
