/*
 * Drives the v2ray engine behind the VPN service and passes its states to the screens through
 * V2RayBroadcast. startV2Ray announces the start and starts V2RayVpnService, whose onStartCommand
 * calls startCore. startCore creates the single V2RayPoint once, stops it if it is running, loads
 * the selected server's raw config and runs it. stopCore and the receiver's stop message end it.
 * onTick, driven one tick at a time, measures each server's delay and publishes it to
 * MainViewModel. point is the state all of these share.
 */
package com.v2ray.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.config.ServerConfigStore
import app.helpers.ProxyHelper
import app.storage.ServerStore
import com.mvbox.xlog.Log
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.main.MainViewModel
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import kotlin.jvm.internal.Ref
import libv2ray.V2RayPoint
import logging.Logger
import vpn.V2RayBroadcast

/**
 * Runs the v2ray engine for the VPN service with the selected server's config, tells the screens
 * its states (keys 45 starting, 42 engine started, 32 failed, 41 and 12 stopped) and takes the
 * screens' messages to the service (43, 44, 49, 50).
 */
object V2RayServiceManager {

    private val logger = Logger.create(V2RayServiceManager::class.java.name)
    /**
     * Created on the first startCore and reused afterwards; until then stopCore does nothing.
     */
    private var point: V2RayPoint? = null

    fun startV2Ray(context: Context) {
        // The screens hear "starting" before the service exists; the engine itself starts only
        // once the service's onStartCommand runs.
        V2RayBroadcast.sendToActivity(context, 45, "")
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    /** Called by the service: starts the engine, or reports the failure. */
    fun startCore(context: Context) {
        // The callbacks outlive this call, so they hold the application context rather than the
        // service.
        val app = context.applicationContext
        // The guid is read on every start, so a restart picks up a newly selected server.
        val guid = ServerConfigStore.selectedGuid()
        // The engine and its callbacks are built only once; later starts reuse them.
        val engine = point ?: V2RayPoint(object : V2RayPoint.Callback {
            override fun onStarted() = V2RayBroadcast.sendToActivity(app, 42, "")

            override fun onStopped() {
                V2RayBroadcast.sendToActivity(app, 41, "")
                V2RayBroadcast.sendToActivity(app, 12, "")
            }
        }).also { point = it }
        try {
            // A start while the engine runs (a restart) stops it first; the screens hear it starting again.
            if (engine.isRunning) {
                engine.stopLoop()
                V2RayBroadcast.sendToActivity(app, 45, "")
            }
            // A guid with no raw config gives an empty config text, not null.
            engine.configureFileContent = ServerStore.decodeServerRaw(guid) ?: ""
            engine.runLoop()
        } catch (e: Exception) {
            logger.error("startCore $guid: $e")
            V2RayBroadcast.sendToActivity(app, 32, "")
        }
    }

    fun stopCore() {
        point?.stopLoop()
    }

    /** One tick of a delay test of the servers: tick n measures server n; finished after the last. */
    fun onTick(servers: List<*>, finished: Ref.BooleanRef, tick: Long) {
        // Ticks that arrive after the end return at once, so a timer that keeps firing does no
        // further work.
        if (finished.element) return
        // With 3 servers, ticks 0, 1 and 2 measure servers 0 to 2, and tick 3 sets finished.
        if (tick >= servers.size) {
            finished.element = true
            return
        }
        // The list must hold ServerConfigBean items, or the cast throws ClassCastException.
        val server = servers[tick.toInt()] as ServerConfigListBean.ServerConfigBean
        val outbound = ServerConfigStore.outbound(server.config?.global?.v2rayConfig)
        val address = outbound?.serverAddress
        val port = outbound?.serverPort
        // A config without an address or port still gets a delay, 9999, stored like a measured
        // one; compareSpeed puts lower values first, so it sorts after every smaller measured
        // delay.
        val delay = if (address == null || port == null) 9999 else ProxyHelper.socketPing(address, port)
        // MainViewModel.serverDelays must be set before a test runs, or the non-null assertion
        // throws.
        MainViewModel.serverDelays!![server.resourceID] = delay
        server.speed = delay
        // Each id on the main thread, so that the selection dialog hears every one
        Handler(Looper.getMainLooper()).post { MainViewModel.configsLiveData.value = server.resourceID }
    }

    /** The service's receiver of the screens' messages. */
    val serviceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing key (0) matches no branch and is ignored.
            when (intent?.getIntExtra("key", 0)) {
                43 -> logger.info("connected")
                44 -> {
                    // A running engine: the screens hear the stopping (46), then its stop (41, 12).
                    if (point?.isRunning == true) V2RayBroadcast.sendToActivity(context!!, 46, "")
                    stopCore()
                    // Stopping the service runs its onDestroy, which calls stopCore again and
                    // sends 47.
                    context?.stopService(Intent(context, V2RayVpnService::class.java))
                }
                // The log upload closes the appender while it zips the files, then opens it again.
                49 -> Log.appenderClose()
                // init returns at once if logging is already marked as started.
                50 -> AcceleratorApplication.instance.init()
            }
        }
    }
}
