package app.analytics

import app.log.Logger

/**
 * Shared logger for analytics code, tagged with this object's class name.
 */
object LogTags {

    val logger = Logger.getLogger(LogTags.javaClass.name)

}
