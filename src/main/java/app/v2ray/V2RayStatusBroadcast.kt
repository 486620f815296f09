/*
 * Sends an intent with action com.v2ray.ang.action.activity, limited by setPackage to this app's
 * own package so only its receivers get it. Any exception thrown while building or sending the
 * intent is printed and swallowed.
 */
package app.v2ray

import android.content.Context
import android.content.Intent
import com.video.unblock.free.accelerator.AcceleratorApplication

class V2RayStatusBroadcast {
    fun run() {
        val context: Context = AcceleratorApplication.getApplicationLike()
        // Sends message 31 with empty content to the v2ray activity receiver.
        try {
            val intent = Intent()
            intent.action = "com.v2ray.ang.action.activity"
            intent.setPackage(context.applicationContext.packageName)
            intent.putExtra("key", 31)
            intent.putExtra("content", "")
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
