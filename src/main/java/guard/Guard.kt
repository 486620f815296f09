/*
 * Only declares Task, whose runTask returns a critical section's result or null.
 */
package guard

/** Runs critical sections of the event store one at a time. */
class Guard {
    interface Task {
        fun runTask(): Any?
    }
}
