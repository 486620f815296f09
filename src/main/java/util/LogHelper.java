/*
 * Holds one Logger, named after this class, for util code; the class cannot be instantiated.
 */
package util;

import logging.Logger;

public final class LogHelper {

    public static final Logger logger = Logger.create(LogHelper.class.getName());

    private LogHelper() {
    }
}
