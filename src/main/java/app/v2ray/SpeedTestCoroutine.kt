/*
 * Checks whether the pending v2ray server is reachable. It finds the server's entry in the server
 * list cached in MMKV, loads its config from ServerConfigStore, socket-pings the address and port,
 * then sends a HEAD request to the entry's ping URL through ProxyHelper's proxy. A failed lookup
 * falls back to V2RayConnectHelper.testSpeed, and a failed socket or HTTP check falls back to
 * connectTestSpeed; both calls carry a reason string. The HTTP outcome is logged to Firebase
 * Analytics as http_ping_result, and on success V2RayStatusBroadcast runs on the main dispatcher.
 */
package app.v2ray

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.repository.entities.HttpPingResult
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import com.video.unblock.free.accelerator.v2ray.V2RayConnectHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.analytics.CommonParams
import app.config.ServerConfigStore
import app.helpers.DownSizeInterceptor
import app.helpers.ProxyHelper
import prefs.Prefs
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

class SpeedTestCoroutine(private val scope: CoroutineScope) {
    fun run() {
        val mainCoroutineScope = scope
        val instance = V2RayConnectHelper
        instance.logger.info("testSpeedConnectAction:mCurrentServerId=:${V2RayConnectHelper.pendingState}")

        val currentConfigId = V2RayConnectHelper.pendingState

        // A missing or blank cached list becomes an empty list, so the search below finds nothing
        // and testSpeed is called.
        val netListJson = Prefs.mmkv?.decodeString("server_net_list")
        val configList =
            if(netListJson.isNullOrBlank())
                arrayListOf<ServerConfigListBean.ServerConfigBean>()
            else Gson().fromJson(netListJson, Array<ServerConfigListBean.ServerConfigBean>::class.java).toList()

        // Matches the entry whose resourceID equals V2RayConnectHelper.pendingState; each elvis
        // return hands control to testSpeed and ends run.
        val configRelation =
            configList.firstOrNull { currentConfigId == it.resourceID }?: return  instance.testSpeed("testSpeedConnectAction:serverConfigBean=null",mainCoroutineScope)

        val config = ServerConfigStore.getServerConfig(configRelation.resourceID.toString()) ?: return instance.testSpeed("testSpeedConnectAction:serverConfig=null",mainCoroutineScope)
        val bean = config.proxyOutbound ?:  return instance.testSpeed("testSpeedConnectAction:proxyOutbound=null",mainCoroutineScope)
        val address = bean.serverAddress
        val port = bean.serverPort
        if(address == null) return instance.testSpeed("testSpeedConnectAction:address=null",mainCoroutineScope)
        if(port == null) return instance.testSpeed("testSpeedConnectAction:port=null",mainCoroutineScope)
        val url = configRelation.pingUrl

        // socket ping
        val socket_result = ProxyHelper.socketPing(address, port)
        instance.logger.info("testSpeedConnectAction:testSpeedSocket:socket_result=$socket_result")
        // A socket result of 9999 counts as failure and skips the HTTP check entirely.
        if (socket_result == 9999) {
            return instance.connectTestSpeed(mainCoroutineScope,"connectTestSpeed socket fail")
        }

        //okhttp ping
        var okhttp_result: Response? = null
        var okhttp_error = ""
        // DownSizeInterceptor writes into this ref, and its element, not the status code, decides
        // success below.
        val okhttp_downSize = Ref.IntRef()
        try {
            // Five-second timeouts with retries disabled keep this to one bounded attempt, routed
            // through ProxyHelper.proxy's current value.
            val client: OkHttpClient = OkHttpClient.Builder()
                .proxy(ProxyHelper.proxy.value)
                .addInterceptor(DownSizeInterceptor(okhttp_downSize))
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build()
            val request = Request.Builder()
                .head()
                .url(url)
                .build()
            val response: Response = client.newCall(request).execute()
            okhttp_result = response
            // The body is closed right away; only the status code and the counted size are used
            // afterwards.
            response.close()
            okhttp_error = ""
        } catch (e: Exception) {
            ProxyHelper.log.error("testSpeedOkhttp:error" + Log.getStackTraceString(e))
            okhttp_error = e.toString()
        }
        val okhttp_record = HttpPingResult(
            url,
            okhttp_result?.code ?: 0,
            okhttp_downSize.element
        )

        val alert: FirebaseAnalytics = AcceleratorApplication.getApplicationLike().analyticInstance
        val params = ParametersBuilder()
        CommonParams.addParams(params, false)
        // The JSON record and the error text are each cut to 99 characters before being attached
        // as event parameters.
        val http_resutl = Gson().toJson(okhttp_record).let {
            if(it.length>99) it.substring(0,99) else it
        }
        params.param("value", http_resutl)
        val http_error = (okhttp_error?:"").let {
            if(it.length>99) it.substring(0,99) else it
        }
        params.param(
            "error",
            http_error
        )
        alert.logEvent("http_ping_result", params.bundle)
        val http_result = okhttp_downSize.element
        instance.logger.info("testSpeedConnectAction:testSpeedSocket:http_result=$http_result")
        // Success needs a positive counted size, so a response that returns a status code but
        // leaves the count at zero still goes to connectTestSpeed.
        if (http_result > 0) {
            mainCoroutineScope.launch(Dispatchers.Main) {
                V2RayStatusBroadcast().run()
            }
        } else {
            instance.connectTestSpeed(mainCoroutineScope,"connectTestSpeed http fail")
        }
    }
}
