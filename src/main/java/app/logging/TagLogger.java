/*
 * Exposes a static logger named after this class.
 */
package app.logging;

import logging.Logger;


public class TagLogger {

    public static Logger logger = Logger.create(TagLogger.class.getName());

}
