package app.helpers

/** Read by the per-app set update (CallbackAdapter kind 20), which keeps only the listed packages. */
object AppFilter
