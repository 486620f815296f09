/*
 * Receives the server config list response: successful results are saved as JSON under
 * "server_net_list" in MMKV, the view model's testing-speed LiveData is refreshed and a speed test
 * starts, while errors and completion are only logged.
 */
package app.serverselect

import android.util.Log
import app.helpers.SpeedTester
import logcenter.Log2
import app.net.rx.BaseSubscriber
import prefs.Prefs
import com.google.gson.Gson
import com.video.unblock.free.accelerator.main.ServerSelectViewModel
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean

class ServerListSubscriber(viewModel: ServerSelectViewModel) : BaseSubscriber() {
    val viewModel: ServerSelectViewModel = viewModel


    override fun onCompleted() {
        val tag = viewModel.logger.tag
        Log2.channel.formatter.log(tag, "onCompleted")
    }

    override fun onError(e: Throwable) {
        viewModel.logger.debug(Log.getStackTraceString(e))
    }

    override fun onNext(o: Any?) {
        // A non-bean value throws on this cast; a null, unsuccessful or result-less response
        // returns before anything is saved or tested.
        val bean: ServerConfigListBean? = o as ServerConfigListBean?
        if (bean == null || !bean.isSuccess) {
            return
        }
        val result = bean.result ?: return
        val list = ArrayList(result)
        Prefs.mmkv?.encode("server_net_list", Gson().toJson(list))

        //更新支持的服务器
        viewModel.testingSpeedServerLiveData.value = viewModel.updateServerNet()

        SpeedTester.startTestSpeed(result)
    }
}
