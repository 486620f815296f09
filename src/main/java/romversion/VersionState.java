/*
 * Static logger plus volatile version and probed fields, shared across threads.
 */
package romversion;

import logging.Logger;

public class VersionState {

    public static final Logger LOG = Logger.create(VersionState.class.getName());
    public static volatile String version;

    public static volatile boolean probed;

}
