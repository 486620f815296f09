/*
 * Finishes the given activity on any click, whichever view was pressed.
 */
package navigation

import android.app.Activity
import android.view.View

/** The action bar's back button closes its screen. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
