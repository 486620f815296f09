/*
 * Implementations receive the finished task and return the value to pass on.
 */
package tasks

/** Runs once a task is complete and hands on a value. */
interface TaskContinuation {
    fun onFetchComplete(completedTask: Task): Any?
}
