package app.helpers

/** Named by the per-app set update (CallbackAdapter kind 20). It holds nothing: the update itself keeps the listed packages. */
object AppFilter
