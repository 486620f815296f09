package app.helpers

/** The filter of the per-app set update (CallbackAdapter kind 20): it holds nothing, the update keeps the listed packages. */
object AppFilter
