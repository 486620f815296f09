/*
 * Has no instances and only holds a Logger tagged with its class name.
 */
package report;

import logging.Logger;

public final class ReportLogger {

    public static final Logger logger = Logger.create(ReportLogger.class.getName());

    private ReportLogger() {
    }
}
