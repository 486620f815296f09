/*
 * Bundles several unrelated callbacks into one class: the private constructor keeps an integer
 * kind and two untyped operands, and each public constructor fixes the kind from its argument
 * types. Every interface method casts first and second back to the types its constructor took, so
 * calling a method on an instance built for another kind fails with ClassCastException. runTask
 * and call branch on kind, while onEvent, onResult and onFetchComplete use the operands without
 * checking it.
 */
package app.dispatch

import android.net.Uri
import android.view.View
import app.ui.actions.PerAppAdapter
import callbacks.ResultCallback
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.v2ray.ang.dto.AppInfo
import com.v2ray.ang.service.V2RayServiceManager
import com.v2ray.ang.ui.MainActivity
import com.v2ray.ang.ui.PerAppProxyActivity
import com.video.unblock.free.accelerator.BaseFragmentActivity
import com.video.unblock.free.accelerator.R
import com.video.unblock.free.accelerator.customview.CustomSwitchView
import events.Event
import events.EventSource
import guard.Guard
import java.util.Date
import kotlin.jvm.internal.Ref
import rx.functions.Action1
import tasks.Task
import tasks.TaskContinuation
import tasks.TaskSource
import toast.SafeToast as ToastHelper

class CallbackTask private constructor(@JvmField val kind: Int, @JvmField val first: Any, @JvmField val second: Any) :
    Guard.Task,
    EventSource.Listener,
    ResultCallback,
    TaskContinuation,
    Action1<Any?>, CustomSwitchView.Listener {

    /**
     * Kind 0 records a batch of events, and kind 1 below records drop counts per log source.
     */
    constructor(store: EventStore, iterable: Iterable<*>) : this(0, store, iterable)

    constructor(store: EventStore, map: Map<*, *>) : this(1, store, map)

    /**
     * Kind 2 fans one event out to two listeners in order.
     */
    constructor(filterListener: EventSource.Listener, listener: EventSource.Listener) : this(2, filterListener, listener)

    constructor(source: TaskSource, report: CrashlyticsReportWithSessionId) : this(3, source, report)

    constructor(fetchHandler: ConfigFetchHandler, startTime: Date) : this(4, fetchHandler, startTime)

    constructor(templates: List<*>, finished: Ref.BooleanRef) : this(5, templates, finished)

    constructor(context: MainActivity, uri: Uri) : this(6, context, uri)

    constructor(loading: PerAppProxyActivity, apps: Set<*>) : this(7, loading, apps)

    constructor(appsChipsActivity: BaseFragmentActivity, theme: AppInfo) : this(8, appsChipsActivity, theme)

    override fun runTask(): Any? {
        return when (kind) {
            // The whole iterable goes to the backing store in a single call.
            0 -> {
                (first as EventStore).backingStore.recordEvents(second as Iterable<*>)

                null
            }

            else -> {
                // Reached for kind 1 and any other nonzero kind; keys must be Strings and values
                // Ints, or the casts throw.
                val eventStore = first as EventStore
                // Every entry maps a log source to its count of dropped events
                for ((key, value) in second as Map<*, *>) {
                    // Every source is recorded with the same drop reason.
                    eventStore.dropStats.recordDropped(
                        value as Int,
                        LogEventDropped.Reason.INVALID_PAYLOD,
                        key as String
                    )
                }

                null
            }
        }
    }

    override fun onEvent(event: Event) {
        val firstListener = first as EventSource.Listener
        val secondListener = second as EventSource.Listener

        // The first listener runs before the second, and an exception from it keeps the second
        // from seeing the event.
        firstListener.onEvent(event)
        secondListener.onEvent(event)
    }

    @Suppress("UNCHECKED_CAST")
    override fun call(it: Any?) {
        when (kind) {
            // Kind 5 expects each emitted item to be a Long, handed to onTick with the list and
            // the shared flag.
            5 -> V2RayServiceManager.onTick(
                first as List<*>,
                second as Ref.BooleanRef,
                it as Long
            )

            6 -> {
                val context = first as MainActivity
                val ip = second as Uri

                // Kind 6 treats the emitted value as a permission result: true imports the URI's
                // text, false shows a permission-denied toast.
                if (it as Boolean) {
                    try {
                        // use closes the stream even when importText throws; a null stream makes
                        // importText receive null rather than failing here.
                        context.contentResolver.openInputStream(ip)
                            .use { inputStream -> context.importText(inputStream?.bufferedReader()?.readText()) }
                    } catch (e: Exception) {
                        // Open and read errors are printed and swallowed, so call still returns
                        // normally.
                        e.printStackTrace()
                    }
                } else ToastHelper.makeText(
                    context,
                    context.resources.getText(R.string.toast_permission_denied),
                    0
                ).toast.show()
            }

            else -> {
                // Reached for kind 7 and any kind other than 5 or 6; the emitted value is the
                // loaded app list.
                val instance = first as PerAppProxyActivity
                // The cast keeps the same set object that was given to the constructor.
                val selectedApps: MutableSet<String> = second as MutableSet<String>
                val apps = it as List<AppInfo>

                instance.appList = apps
                val perAppAdapter = PerAppAdapter(
                    instance,
                    apps,
                    selectedApps
                )
                instance.adapter = perAppAdapter
                // Throws if binding is null; the waiting indicator is hidden only after the
                // adapter is attached.
                with(instance.binding!!) {
                    recyclerView.adapter = perAppAdapter
                    pbWaiting.setVisibility(View.GONE)
                    Unit
                }
            }
        }
    }

    override fun onResult(exception: Exception?) {
        val source = first as TaskSource
        val report = second as CrashlyticsReportWithSessionId
        // Fails the source with the exception, otherwise completes its task with the report held
        // since construction.
        if (exception != null) {
            source.setException(exception)
        } else {
            source.task.setResult(report)
        }
    }

    // Stores the fetch status: -1 on success, 2 when throttled, 1 on any other failure
    override fun onFetchComplete(completedTask: Task): Any? {
        val fetchHandler = first as ConfigFetchHandler
        val startTime = second as Date
        // The stored time is startTime, taken before the fetch, not the completion time.
        if (completedTask.isSuccessful()) {
            val metadata = fetchHandler.frcMetadata
            // Both keys go into one edit made under the metadata lock.
            synchronized(metadata.frcInfoLock) {
                metadata.frcMetadata.edit().putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", startTime.time).apply()
            }
        } else {
            val exception = completedTask.getException()
            // A failed task with no exception leaves the stored status unchanged.
            if (exception != null) {
                if (exception is FirebaseRemoteConfigFetchThrottledException) {
                    val metadata = fetchHandler.frcMetadata
                    synchronized(metadata.frcInfoLock) {
                        metadata.frcMetadata.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadata = fetchHandler.frcMetadata
                    synchronized(metadata.frcInfoLock) {
                        metadata.frcMetadata.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        // The same task is returned so the continuation passes its outcome on.
        return completedTask
    }
}
