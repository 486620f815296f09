package vpn

import android.content.Context
import android.content.Intent

/** The messages between the screens and the VPN service: an action, a key and a content. */
object V2RayBroadcast {
    const val ACTION_ACTIVITY = "com.v2ray.ang.action.activity"
    const val ACTION_SERVICE = "com.v2ray.ang.action.service"

    fun sendToActivity(context: Context, key: Int, content: String) = send(context, ACTION_ACTIVITY, key, content)

    fun sendToService(context: Context, key: Int, content: String) = send(context, ACTION_SERVICE, key, content)

    private fun send(context: Context, action: String, key: Int, content: String) {
        try {
            val intent = Intent(action)
            intent.`package` = context.applicationContext.packageName
            intent.putExtra("key", key)
            intent.putExtra("content", content)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
