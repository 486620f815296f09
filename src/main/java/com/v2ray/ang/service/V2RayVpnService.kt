/*
 * Ties the engine's lifetime to the VPN service. onCreate registers the service receiver, every
 * start command starts or restarts the core, and onDestroy unregisters the receiver, stops the
 * core and sends 47.
 */
package com.v2ray.ang.service

import android.content.Intent
import android.net.VpnService
import vpn.V2RayBroadcast

/** The VPN service: runs the engine while it lives, and says so to the screens when it goes. */
class V2RayVpnService : VpnService() {

    override fun onCreate() {
        super.onCreate()
        V2RayBroadcast.register(this, V2RayServiceManager.serviceReceiver, V2RayBroadcast.ACTION_SERVICE)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        V2RayServiceManager.startCore(this)
        // START_STICKY lets the system restart a killed service, possibly with a null intent;
        // startCore does not read the intent.
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(V2RayServiceManager.serviceReceiver)
        V2RayServiceManager.stopCore()
        V2RayBroadcast.sendToActivity(this, 47, "")
        super.onDestroy()
    }
}
