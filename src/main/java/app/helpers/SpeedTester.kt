/*
 * Runs the delay test on an RxJava ticker on the io scheduler, which keeps going until
 * CallbackTask sets the shared flag.
 */
package app.helpers

import app.dispatch.CallbackTask
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import kotlin.jvm.internal.Ref
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** Measures each server's delay, one a tick, into MainViewModel.serverDelays (CallbackTask kind 5). */
object SpeedTester {
    @JvmStatic
    fun startTestSpeed(servers: MutableList<ServerConfigListBean.ServerConfigBean>) {
        val finished = Ref.BooleanRef()
        // The first tick comes at once, then one every 100 ms; takeWhile ends the stream at the
        // first tick after finished turns true. The task gets a copy of servers, so later changes
        // by the caller do not affect the run.
        Observable.interval(0, 100, TimeUnit.MILLISECONDS, Schedulers.io())
            .takeWhile { !finished.element }
            .subscribe(CallbackTask(ArrayList(servers), finished))
    }
}
