/*
 * Carries messages between the screens and the VPN service as app-internal broadcasts. Each Intent
 * holds one of two action names, an int under "key" and a string under "content". sendToActivity
 * and sendToService differ only in the action, and both go through send. Receivers subscribe to
 * one action through register.
 */
package vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/** The messages between the screens and the VPN service: an action, a key and a content. */
object V2RayBroadcast {
    const val ACTION_ACTIVITY = "com.v2ray.ang.action.activity"
    const val ACTION_SERVICE = "com.v2ray.ang.action.service"

    fun sendToActivity(context: Context, key: Int, content: String) = send(context, ACTION_ACTIVITY, key, content)

    fun sendToService(context: Context, key: Int, content: String) = send(context, ACTION_SERVICE, key, content)

    /** Registers a receiver of one of the two actions, for this app's broadcasts only. */
    fun register(context: Context, receiver: BroadcastReceiver, action: String) {
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out. Older versions have no flag parameter, so the plain overload is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(action))
        }
    }

    private fun send(context: Context, action: String, key: Int, content: String) {
        // Any failure while building or sending is printed and swallowed, so a send never throws
        // to its caller.
        try {
            val intent = Intent(action)
            // Pinning the package limits delivery to receivers inside this app.
            intent.`package` = context.applicationContext.packageName
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
