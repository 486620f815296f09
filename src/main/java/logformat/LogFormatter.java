/*
 * Defines levels 1 to 4 and one abstract log method. Every default method formats its text and
 * ends in log(level, tag, msg), so an implementation only has to write that one method.
 */
package logformat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Where a log channel's lines end: each writer puts a level, a tag and a message somewhere.
 */
public interface LogFormatter {

    int DEBUG = 1;
    int INFO = 2;
    int WARN = 3;
    int ERROR = 4;

    void log(int level, String tag, String msg);

    default void log(String tag, String msg) {
        log(INFO, tag, msg);
    }

    default void log(String tag, String fmt, Object... args) {
        log(INFO, tag, format(fmt, args));
    }

    default void debug(String tag, String fmt, Object... args) {
        log(DEBUG, tag, format(fmt, args));
    }

    default void info(String tag, String fmt, Object... args) {
        log(INFO, tag, format(fmt, args));
    }

    /**
     * With a throwable, the level becomes ERROR and the stack trace is appended, or stands alone
     * when the text is empty. Without one, the text goes out at WARN.
     */
    default void warn(String tag, Throwable e, String fmt, Object... args) {
        String msg = format(fmt, args);
        if (e != null) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            msg = msg.isEmpty() ? trace.toString() : msg + "\n" + trace;
        }
        log(e == null ? WARN : ERROR, tag, msg);
    }

    default void logThrowable(String tag, Throwable e, String fmt, Object... args) {
        warn(tag, e, fmt, args);
    }

    static String format(String fmt, Object... args) {
        if (fmt == null) return "";
        // With no arguments, fmt is returned unchanged, so a message containing % is not parsed.
        // Locale.US keeps number formatting the same on every device.
        return args == null || args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
    }
}
