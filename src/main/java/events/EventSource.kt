/*
 * Only declares Listener, whose onEvent receives each Event that happens.
 */
package events

/** Tells its listeners when an event happens. */
class EventSource {
    interface Listener {
        fun onEvent(event: Event)
    }
}
