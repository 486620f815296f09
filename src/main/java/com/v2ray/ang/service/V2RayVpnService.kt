package com.v2ray.ang.service

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import vpn.V2RayBroadcast

/** The VPN service: runs the engine while it lives, and says so to the screens when it goes. */
class V2RayVpnService : VpnService() {

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(V2RayBroadcast.ACTION_SERVICE)
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(V2RayServiceManager.serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(V2RayServiceManager.serviceReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.startCore(this)
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(V2RayServiceManager.serviceReceiver)
        V2RayServiceManager.stopCore()
        V2RayBroadcast.sendToActivity(this, 47, "")
        super.onDestroy()
    }
}
