/*
 * Holds one static logger, tagged with this object's full name; @JvmField lets Java callers reach
 * it as a field.
 */
package app.helpers

import logging.Logger

/** The logger for failures to parse the stored JSON values. */
object JsonUtil {
    @JvmField
    val logger: Logger = Logger.create(JsonUtil::class.java.name)
}
