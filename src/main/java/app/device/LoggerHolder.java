/*
 * A shared static logger for device code, tagged with this class's full name.
 */
package app.device;

import logging.Logger;

public final class LoggerHolder {

    public static final Logger logger = Logger.create(LoggerHolder.class.getName());

    private LoggerHolder() {
    }
}
