/*
 * Fills a Firebase ParametersBuilder with the user, device, app and network fields that go with
 * each analytics event; addBaseParams is addParams with all set to true. The user id comes from a
 * JSON string stored under "user" in Prefs. The ROM version may start a one-off background probe.
 * The network type is read from the active network info, and the version fields come from the
 * package manager, each falling back to a default when it fails. When all is true and
 * ReferrerHolder holds details, install-referrer fields are appended.
 */
package app.analytics

import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import app.channel.ChannelManager
import app.device.ClipboardHelper
import app.device.LoggerHolder
import app.helpers.JsonUtil
import app.helpers.SystemUtil
import app.helpers.TimeZoneHolder
import app.helpers.UrlUtil
import com.alibaba.fastjson.JSON
import logcenter.Log2
import prefs.Prefs
import app.referrer.ReferrerHolder
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.repository.entities.http.UserBean
import com.video.unblock.free.accelerator.util.NetUtil
import romversion.VersionProbeTask
import romversion.VersionState

object CommonParams {

    @JvmStatic
    fun addBaseParams(eventParams: ParametersBuilder) {
        addParams(eventParams, true)
    }

    @JvmStatic
    fun addParams(eventParams: ParametersBuilder, all: Boolean) {
        // userId
        val userJson = Prefs.mmkvLazy.value?.decodeString("user", "")
        var parsed: UserBean? = null
        // A missing or empty stored string skips parsing, and a parse failure is only logged, so
        // parsed stays null and userId comes from a default UserBean, or 0 when its result or
        // userID is null.
        if (!userJson.isNullOrEmpty()) {
            try {
                parsed = JSON.parseObject(userJson, UserBean::class.java)
            } catch (e: Exception) {
                JsonUtil.logger.debug(Log.getStackTraceString(e))
            }
        }
        val bean = parsed
        eventParams.param("userId", (bean ?: UserBean()).result?.userID ?: 0)

        // mid
        val mid = ClipboardHelper.getMid(AcceleratorApplication.instance)
        eventParams.param("mid", mid)

        // timestamp
        eventParams.param("timestamp", System.currentTimeMillis())

        // brand_model
        val logger = SystemUtil.logger
        val brandModel = Build.BRAND + " " + Build.MODEL
        eventParams.param("brand_model", brandModel)

        // manufacturer
        val manufacturer = Build.MANUFACTURER
        eventParams.param("manufacturer", manufacturer)

        // romVersion
        if (UrlUtil.isEmpty(VersionState.version) && !VersionState.probed) {
            VersionState.probed = true
            val thread = Thread(VersionProbeTask())
            thread.name = "get_build_version"
            thread.start()
        }
        eventParams.param("romVersion", VersionState.version.orEmpty())

        // isForeground
        eventParams.param("isForeground", if (AcceleratorApplication.instance.isForeground) {
            "foreground"
        } else {
            "background"
        })

        // network
        val logger2 = NetUtil.logger
        // NET_TYPE_NO is kept when there is no ConnectivityManager or no active network, when the
        // network is not connected, or when an exception is thrown.
        var netType = NetUtil.NetType.NET_TYPE_NO
        try {
            val connectivityManager = AcceleratorApplication.instance.getSystemService("connectivity") as ConnectivityManager?
            if (connectivityManager != null) {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    val connectionType = activeNetworkInfo.type
                    // Type 1 maps to Wi-Fi and any other non-zero type to unknown; type 0 is
                    // classified by subtype, so subtype 13 gives NET_TYPE_4G and an unlisted
                    // subtype such as 20 gives NET_TYPE_UNKNOWN.
                    if (connectionType != 0) {
                        netType = if (connectionType != 1) NetUtil.NetType.NET_TYPE_UNKNOWN else NetUtil.NetType.NET_TYPE_WIFI
                    } else {
                        // mobile connection, classified by its subtype
                        netType = when (activeNetworkInfo.subtype) {
                            1, 2, 4, 7, 11 -> NetUtil.NetType.NET_TYPE_2G
                            3, 5, 6, 8, 9, 10, 12, 14, 15 -> NetUtil.NetType.NET_TYPE_3G
                            13 -> NetUtil.NetType.NET_TYPE_4G
                            else -> NetUtil.NetType.NET_TYPE_UNKNOWN
                        }
                    }
                }
            }
        } catch (e: Exception) {
            NetUtil.logger.error(Log.getStackTraceString(e))
        }
        // The enum constant's name is sent, for example "NET_TYPE_WIFI".
        eventParams.param("network", netType.name)

        // client
        eventParams.param("client", "mianlian")

        // timezone
        eventParams.param("timezone", TimeZoneHolder.timeZoneId)

        // versionName
        val logger4 = LoggerHolder.logger
        // If the package lookup throws, the exception goes to the log channel and "unknown" is
        // sent instead.
        eventParams.param("versionName", try {
            AcceleratorApplication.instance.let {
                it.packageManager.getPackageInfo(it.packageName, 0).versionName
            }
        } catch (e: Exception) {
            Log2.channel.logException(LoggerHolder.logger.tag, e)
            "unknown"
        })

        // versionCode
        eventParams.param("versionCode", try {
            AcceleratorApplication.instance.let {
                it.packageManager.getPackageInfo(it.packageName, 0).versionCode
            }
        } catch (e: Exception) {
            Log2.channel.logException(LoggerHolder.logger.tag, e)
            0
        }.toString())

        // channel
        eventParams.param("channel", ChannelManager.getInstance().channelId)

        // reportHttp passes false, so HTTP events never carry referrer fields; with true they are
        // still skipped while ReferrerHolder has no details.
        if (all) {
            val referrerDetails = ReferrerHolder.referrerDetails
            if (referrerDetails != null) {
                // install referer
                if (!referrerDetails.installReferrer.isNullOrEmpty()) {
                    eventParams.param("referrerUrl", referrerDetails.installReferrer)
                }
                eventParams.param("referrerClickTime", referrerDetails.referrerClickTimestampSeconds)

                // app install time
                eventParams.param("appInstallTime", referrerDetails.installBeginTimestampSeconds)

                // instant launch
                eventParams.param("instantLaunched", if (referrerDetails.googlePlayInstantParam) 1 else 0)

                // referrer details
                if (!referrerDetails.installVersion.isNullOrEmpty()) {
                    eventParams.param("installVersion", referrerDetails.installVersion)
                }
                eventParams.param("installBegin", referrerDetails.installBeginTimestampServerSeconds)
                eventParams.param("clickTimeServerSeconds", referrerDetails.referrerClickTimestampServerSeconds)
            }
        }
    }

}
