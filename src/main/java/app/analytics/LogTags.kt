/*
 * Holds one logger, created from this object's class name, whose tag other code uses.
 */
package app.analytics

import logging.Logger

object LogTags {

    val logger = Logger.create(LogTags.javaClass.name)

}
