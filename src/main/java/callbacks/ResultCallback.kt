/*
 * Declares the callback a scheduled send reports to; the nullable argument alone separates success
 * from failure.
 */
package callbacks

/** Told once a scheduled send is done: null on success, else why it failed. */
interface ResultCallback {
    fun onResult(exception: Exception?)
}
