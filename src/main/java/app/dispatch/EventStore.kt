/*
 * Pairs two sinks that callers record into: one takes batches of sent events of any type, the
 * other adds drop counts with a reason and a log source.
 */
package app.dispatch

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/** The events sent so far and the counts of those dropped, per log source. */
class EventStore(@JvmField val backingStore: BackingStore, @JvmField val dropStats: DropStats) {

    interface BackingStore {
        fun recordEvents(events: Iterable<*>)
    }

    interface DropStats {
        fun recordDropped(count: Int, reason: LogEventDropped.Reason, logSource: String)
    }
}
