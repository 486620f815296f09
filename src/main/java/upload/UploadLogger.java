/*
 * Holds the one Logger that the upload listeners write through; the class cannot be instantiated.
 */
package upload;

import logging.Logger;

public final class UploadLogger {

    public static final Logger logger = Logger.create(UploadLogger.class.getName());

    private UploadLogger() {
    }
}
