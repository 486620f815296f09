/*
 * Tracks the VPN connection as an observable integer state and reacts to keyed broadcasts from the
 * V2Ray service. The state is seeded from whether V2RayVpnService is among the running services.
 * After that, mMsgReceiver updates it through setConnectionState and sometimes answers with
 * broadcasts to the service or activity. Failure paths go through connectFail, which broadcasts to
 * the activity and the service, and reportConnectFail, which logs an analytics event.
 * autoSelectServer picks a server from the list cached in MMKV, using the delays held by
 * MainViewModel.
 */
package com.video.unblock.free.accelerator.v2ray

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.v2ray.ang.service.V2RayVpnService
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.main.MainViewModel
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import app.analytics.CommonParams
import app.analytics.StorageHolder
import logcenter.Log2
import logging.Logger
import app.v2ray.SpeedTestCoroutine
import prefs.Prefs
import toast.SafeToast
import util.LogHelper
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.storage.PathProvider
import vpn.V2RayBroadcast
import vpn.VpnModeHelper

/**
 * The opt-in is required because the key 42 branch launches work on GlobalScope.
 */
@OptIn(DelicateCoroutinesApi::class)
object V2RayConnectHelper {
    val logger = Logger.create(javaClass.name)

    // 0: not running, 1: running, 3: started, 4: stopping
    val connectionState: MutableLiveData<Int> by lazy {
        // Runs once, on first access: it scans the running services for a class name containing
        // the V2RayVpnService name and seeds 3 if one is found, else 0. Later changes come only
        // through setConnectionState.
        val name = V2RayVpnService::class.java.name
        LogHelper.logger.info("isServiceRunning" + name)
        // Integer.MAX_VALUE asks for the whole list, so the service cannot be missed because of a
        // cap on the count.
        val serviceList = (AcceleratorApplication.getApplicationLike().getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager).getRunningServices(Integer.MAX_VALUE)
        var isRunning = false
        for (runningServiceInfo in serviceList) {
            LogHelper.logger.debug("isServiceRunning:#" + runningServiceInfo.service.className)
            // This uses a substring match rather than equality, so any class name that contains
            // the service name also counts as running.
            if (runningServiceInfo.service.className.contains(name)) {
                isRunning = true
                break
            }
        }
        val connected: Int
        if (isRunning) {
            connected = 3
        } else {
            connected = 0
        }
        MutableLiveData(connected)
    }
    /**
     * Each flag reads the current LiveData value, so state 4 makes all three flags false.
     */
    val isStopped: Boolean
        get() = connectionState.value == 0
    val isStarted: Boolean
        get() = connectionState.value == 3
    val isRunning: Boolean
        get() = connectionState.value == 1
    var connecting = false
    var pendingState = 0

    /**
     * The write is skipped when the value is null or already equal, so a repeated message does not
     * notify observers again. It uses LiveData.setValue, which must run on the main thread.
     */
    fun setConnectionState(state: Int) {
        if (null != connectionState.value && connectionState.value != state) {
            connectionState.value = state
        }
    }

    /**
     * Reads the JSON array cached under server_net_list. With no delay data it picks a random
     * entry; otherwise it picks the entry whose resourceID has the smallest delay. It returns null
     * when the list is empty or when that fastest resourceID is not in the list.
     */
    fun autoSelectServer(): ServerConfigListBean.ServerConfigBean? {
        val json =
            Prefs.mmkv?.decodeString("server_net_list")
        val serverList = if (json.isNullOrBlank()) ArrayList<ServerConfigListBean.ServerConfigBean>() else Gson().fromJson(
            json,
            Array<ServerConfigListBean.ServerConfigBean>::class.java
        ).toList()
        if (serverList.isEmpty()) {
            Log2.channel.formatter.log(logger.tag, "autoSelectServer:list=Null")
            return null
        }
        if (MainViewModel.serverDelays == null || MainViewModel.serverDelays!!.isEmpty()) {
            val rnds = Random(System.currentTimeMillis())
            return serverList[rnds.nextInt(serverList.size)]
        }
        // For example, delays of a to 120 and b to 80 sort to b first, so the server whose
        // resourceID is b is returned.
        val p = MainViewModel.serverDelays!!.toList()
            .sortedBy { it.second }[0]
        for (serverConfigBean in serverList) {
            if (serverConfigBean.resourceID == p.first) {
                return serverConfigBean
            }
        }
        return null
    }

    /**
     * Logs the message, broadcasts the failure, and reports it with step "testSpeed";
     * connectTestSpeed does the same with its own step name.
     */
    fun testSpeed(removePrefix: String, scope: CoroutineScope) {
        Log2.channel.formatter.log(logger.tag, removePrefix)
        connectFail(scope)
        reportConnectFail("testSpeed", removePrefix)
    }

    /**
     * Posts on the main dispatcher and sends key 32 to the activity side and key 44 to the service
     * side, both with empty content.
     */
    fun connectFail(scope: CoroutineScope) {
        scope.launch(Dispatchers.Main) {
            V2RayBroadcast.sendToActivity(
                AcceleratorApplication.getApplicationLike(),
                32,
                ""
            )
            V2RayBroadcast.sendToService(
                AcceleratorApplication.getApplicationLike(),
                44,
                ""
            )
        }
    }

    /**
     * session_id joins the current millis, the saved SELECTED_SERVER (or an empty string) and the
     * cache version with underscores. failMsg is cut to 99 characters, so a 150-character message
     * keeps only its first 99.
     */
    fun reportConnectFail(step: String, failMessage: String) {
        AcceleratorApplication.getApplicationLike().analyticInstance.logEvent("connect_vpn_fail") {
            CommonParams.addParams(this, false)
            param(
                "session_id", "${System.currentTimeMillis()}_" +
                        "${StorageHolder.mmkv.decodeString("SELECTED_SERVER") ?: ""}_" +
                        "${StorageHolder.cacheVersion}"
            )
            param(
                "step", step
            )
            param("failMsg", if (failMessage.length > 99) failMessage.substring(0, 99) else failMessage)
        }
    }

    fun connectTestSpeed(scope: CoroutineScope, removePrefix: String) {
        Log2.channel.formatter.log(logger.tag, removePrefix)
        connectFail(scope)
        reportConnectFail("connectTestSpeed", removePrefix)
    }

    /**
     * A null intent gives a null key and a missing extra gives 0; neither matches any branch, so
     * such broadcasts are ignored.
     */
    val mMsgReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val key = intent?.getIntExtra("key", 0)

            when (key) {
                11 -> {
                    setConnectionState(1)
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_RUNNING")
                }


                // Marks the state as started, then sends key 43 to the service action within this
                // package.
                31 -> {
                    setConnectionState(3)
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_START_SUCCESS")
                    val app = AcceleratorApplication.getApplicationLike()
                    try {
                        val serviceIntent = Intent()
                        serviceIntent.action = "com.v2ray.ang.action.service"
                        serviceIntent.`package` = app.applicationContext.packageName
                        serviceIntent.putExtra("key", 43)
                        serviceIntent.putExtra("content", "")
                        app.sendBroadcast(serviceIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Only while the state is 1: in system VPN mode it forwards key 31 to the
                // activity, otherwise it runs SpeedTestCoroutine on the IO dispatcher. Key 43 is
                // then sent to the service whatever the state is.
                42 -> {
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_V2RAY_SUCCESS")
                    if (isRunning) {
                        if (VpnModeHelper.isSystemVpn()) {
                            val app = AcceleratorApplication.getApplicationLike()
                            try {
                                val activityIntent = Intent()
                                activityIntent.action = "com.v2ray.ang.action.activity"
                                activityIntent.`package` = app.applicationContext.packageName
                                activityIntent.putExtra("key", 31)
                                activityIntent.putExtra("content", "")
                                app.sendBroadcast(activityIntent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else GlobalScope.launch(Dispatchers.IO) { SpeedTestCoroutine(this).run() }
                    }
                    val app = AcceleratorApplication.getApplicationLike()
                    try {
                        val serviceIntent = Intent()
                        serviceIntent.action = "com.v2ray.ang.action.service"
                        serviceIntent.`package` = app.applicationContext.packageName
                        serviceIntent.putExtra("key", 43)
                        serviceIntent.putExtra("content", "")
                        app.sendBroadcast(serviceIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A duration of 0 is Toast.LENGTH_SHORT. After the toast, key 44 goes to the
                // service and PathProvider is set up again.
                32 -> {
                    SafeToast.makeText(
                        AcceleratorApplication.getApplicationLike(),
                        AcceleratorApplication.getApplicationLike().resources.getText(R.string.connect_fail),
                        0
                    )
                        .toast.show()
                    val app = AcceleratorApplication.getApplicationLike()
                    try {
                        val serviceIntent = Intent()
                        serviceIntent.action = "com.v2ray.ang.action.service"
                        serviceIntent.`package` = app.applicationContext.packageName
                        serviceIntent.putExtra("key", 44)
                        serviceIntent.putExtra("content", "")
                        app.sendBroadcast(serviceIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PathProvider.setup(AcceleratorApplication.getApplicationLike())
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_START_FAILURE")
                }

                // Only logs; the state change for a stop arrives through keys 12 or 47.
                41 -> {
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_STOP_SUCCESS")
                }

                12 -> {
                    setConnectionState(0)
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_NOT_RUNNING")
                }

                47 -> {
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_SERVICE_DESTROY")
                    setConnectionState(0)
                }

                45 -> {
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_STATE_ing")
                    setConnectionState(1)
                }

                46 -> {
                    Log2.channel.formatter.log(logger.tag, "onReceive:MSG_CONNECT_STOP_ING")
                    setConnectionState(4)
                }

                // Rebuilds a Throwable whose message is the error and stack joined by a newline. A
                // missing string shows as the text null in that message, while the custom key
                // falls back to an empty string.
                51 -> {
                    intent?.getBundleExtra("bundle")?.let { bundle ->
                        val error = bundle.getString("error")
                        val stack = bundle.getString("stack")
                        FirebaseCrashlytics.getInstance().setCustomKey("error", error ?: "")
                        FirebaseCrashlytics.getInstance().recordException(Throwable("$error\n$stack"))
                    }
                }

                // Forwards a failure report from the bundle, with missing step or failMessage
                // values replaced by empty strings.
                52 -> {
                    intent?.getBundleExtra("bundle")?.let { bundle ->
                        val event = bundle.getString("step") ?: ""
                        val fail = bundle.getString("failMessage") ?: ""
                        reportConnectFail(event, fail)
                    }
                }
            }
        }
    }

    /**
     * Both stores are opened in MMKV multi-process mode under PathProvider.rootDir(), so other
     * processes of the app can open the same data.
     */
    private val serverRawKv by lazy {
        MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE, PathProvider.rootDir())
    }
    val settingKv by lazy {
        MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE, PathProvider.rootDir())
    }
}
