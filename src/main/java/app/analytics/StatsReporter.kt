/*
 * Sends Firebase Analytics events. The instance methods build a name from prefixed page and event
 * names and attach the common parameters plus caller extras. The companion's reportHttp sends an
 * "http" event that packs one response's code, outcome, message, cost and server address into a
 * single JSON string, capped at 100 characters.
 */
package app.analytics

import android.os.Bundle
import com.alibaba.fastjson.JSON
import logcenter.Log2
import com.alibaba.fastjson.JSONObject
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.video.unblock.free.accelerator.AcceleratorApplication
import com.video.unblock.free.accelerator.net.HttpRequestConfig
import com.video.unblock.free.accelerator.net.HttpResultCallback

class StatsReporter(val analytics: FirebaseAnalytics) {

    /**
     * A null or empty name gives "", otherwise "i_" is prepended, so "tap" becomes "i_tap";
     * pageName works the same way with "p_".
     */
    fun eventName(firstName: String?): String {
        return if (firstName.isNullOrEmpty()) {
            ""
        } else "i_" + firstName;

    }

    fun pageName(firstName: String?): String {
        return if (firstName.isNullOrEmpty()) {
            ""
        } else "p_" + firstName;

    }

    fun logEvent(pageName: String?, eventName: String) {
        logEventWithParams(pageName, eventName, null)
    }

    fun logEventWithParams(pageName: String?, eventName: String?, params: HashMap<String,String>?) {
        // Page "home" and event "tap" give "p_home_i_tap"; when both are empty the name is just
        // "_".
        val name = pageName(pageName) + "_" + eventName(eventName)
        val eventParams = ParametersBuilder()
        CommonParams.addParams(eventParams, true)
        eventParams.param("page", pageName(pageName))
        eventParams.param("event", eventName(eventName))
        // Extras go in after the common fields, so an extra key such as "page" replaces the
        // earlier value in the same bundle.
        params?.forEach {
            eventParams.param(it.key, it.value)
        }
        analytics.logEvent(name, eventParams.bundle)
    }

    companion object {

        @JvmStatic
        fun reportHttp(code: Int, reqUrl: String, result: HttpResultCallback.HttpDownloaderResult,
                       data: String, cost: Long,
                       responseInfo: HttpRequestConfig.ResponseInfo) {
            val instance = AcceleratorApplication.instance
            val analyticInstance = instance.analyticInstance
            val eventParams = ParametersBuilder()

            CommonParams.addParams(eventParams, false)
            eventParams.param("http_url", reqUrl)

            var failString = ""
            // retMsg stays the text "null" unless the body is JSON with a "retMsg" or "resMsg"
            // key.
            var retMsg = "null"
            if (data.startsWith("{")) {
                // retCode is taken from "retCode", else from "result", and stays -1 when neither
                // key exists or parsing fails; a body {"result":5} gives failString "
                // \"retCode\":5".
                var retCode = -1
                try {
                    val statsParam = JSON.parseObject(data)
                    if (statsParam.containsKey("retCode")) {
                        retCode = statsParam.getIntValue("retCode")
                    } else if (statsParam.containsKey("result")) {
                        retCode = statsParam.getIntValue("result")
                    }
                    if (statsParam.containsKey("retMsg")) {
                        retMsg = statsParam.getString("retMsg")
                    } else if (statsParam.containsKey("resMsg")) {
                        retMsg = statsParam.getString("resMsg")
                    }
                    if (statsParam.containsKey("toatMsg")) {
                        statsParam.getString("toatMsg")
                    } else if (statsParam.containsKey("resToast")) {
                        statsParam.getString("resToast")
                    } else if (statsParam.containsKey("toastMsg")) {
                        statsParam.getString("toastMsg")
                    }
                } catch (e: Exception) {
                    Log2.channel.formatter.warn(LogTags.logger.tag, e, "handleBaseStaHttpData")
                }
                failString = String.format(" \"retCode\":%d", retCode)

            } else {
                // A non-JSON body is cut to its first 80 characters, so a long HTML error page
                // adds only its start.
                var shortData = data
                if (shortData.length > 80) {
                    shortData = shortData.substring(0, 80)
                }
                failString = " " + shortData
            }

            val params = JSONObject()
            // With code 500 and that JSON body, "c" becomes "500 \"retCode\":5".
            params["c"] = code.toString() + failString
            params["r"] = result.name
            params["f"] = code
            params["re"] = retMsg
            params["t"] = cost
            params["a"] = responseInfo.serverAddr

            val param = params.toJSONString()

            // The serialized JSON is cut to 100 characters, so later keys such as "a" may be lost
            // or left partial.
            eventParams.param("http_params", if (param.length > 100) {
                param.substring(0, 100)
            } else {
                param
            })
            analyticInstance.logEvent("http", eventParams.bundle)
        }
    }
}
