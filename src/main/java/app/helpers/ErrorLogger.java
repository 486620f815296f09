/*
 * A shared static logger for error reports, tagged with this class's full name.
 */
package app.helpers;

import logging.Logger;

public final class ErrorLogger {

    public static final Logger logger = Logger.create(ErrorLogger.class.getName());

    private ErrorLogger() {
    }
}
