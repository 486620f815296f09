/*
 * One dialog click handler is shared by four screens, and the constructor that was used records a
 * kind code for onClick to switch on. Kinds 0 and 1 delete the server being edited and close the
 * screen. Kind 2 deletes a subscription and its servers. Any other kind copies the value from
 * ClipboardHelper.getMid to the clipboard and shows a toast.
 */
package app.ui.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

import com.v2ray.ang.ui.ServerActivity
import com.v2ray.ang.ui.ServerCustomConfigActivity
import com.v2ray.ang.ui.SubEditActivity
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.about.AboutActivity

import app.storage.ServerStore
import app.device.ClipboardHelper
import toast.SafeToast

class DialogClickListener : DialogInterface.OnClickListener {

    /**
     * Typed as Any so one field can hold any of the four screens; onClick casts it back according
     * to kind.
     */
    val activity: Any
    /**
     * 0 is ServerActivity, 1 is ServerCustomConfigActivity, 2 is SubEditActivity and 3 is
     * AboutActivity; the constructor sets it and nothing changes it afterwards.
     */
    val kind: Int

    constructor(activity: ServerActivity) {
        kind = 0
        this.activity = activity
    }

    constructor(activity: ServerCustomConfigActivity) {
        kind = 1
        this.activity = activity
    }

    constructor(activity: SubEditActivity) {
        kind = 2
        this.activity = activity
    }

    constructor(activity: AboutActivity) {
        kind = 3
        this.activity = activity
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = activity as ServerActivity
                val guid = activity.getEditGuid()
                ServerStore.removeServer(guid)
                activity.finish()
            }
            1 -> {
                val activity = activity as ServerCustomConfigActivity
                val guid = activity.getEditGuid()
                ServerStore.removeServer(guid)
                activity.finish()
            }
            2 -> {
                val activity = activity as SubEditActivity
                val guid = activity.getEditSubId()

                // Removes the subscription entry first, then calls removeBySubId with the same id.
                // The ?. skips the entry removal when subStorage returns null, but the server
                // removal still runs.
                ServerStore.subStorage()?.remove(guid)
                ServerStore.removeBySubId(guid)
                activity.finish()
            }
            else -> {
                val activity = activity as AboutActivity
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clipData = ClipData.newPlainText(
                    "mid",
                    ClipboardHelper.getMid(AcceleratorApplication.appContext)
                )

                clipboard.setPrimaryClip(clipData)

                SafeToast.makeText(activity, activity.resources.getText(R.string.copy_success), Toast.LENGTH_SHORT).toast.show()

                dialog!!.dismiss()
            }
        }
    }
}
