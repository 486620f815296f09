/*
 * Holds two process-wide channels, both writing to logcat until their formatter is replaced.
 */
package logcenter;

import logchannel.LogChannel;
import logwriter.ConsoleLogImpl;

/**
 * The app's log channels. LoggerSpecter sets where each one writes once logging starts.
 */
public final class Log2 {

    public static final LogChannel channel = new LogChannel(new ConsoleLogImpl());

    public static final LogChannel altChannel = new LogChannel(new ConsoleLogImpl());

    private Log2() {
    }
}
