/*
 * Provides a logger named after this class, plus a nested holder whose static field keeps one
 * shared instance.
 */
package app.logging;

import logging.Logger;

public class LogHolder {

    public static final Logger logger = Logger.create(LogHolder.class.getName());


    public LogHolder() {
    }

    public static class SharedHolder {
        public static final LogHolder instance = new LogHolder();
    }

}
