/*
 * Forwards each level-named call to whatever formatter the channel holds at that moment.
 */
package logchannel;

import logformat.LogFormatter;

/**
 * One log channel: its lines go to the formatter it holds, which can be swapped at any time.
 */
public final class LogChannel {

    /**
     * The field is volatile, so a formatter swapped on one thread is used by the next call on any
     * other thread.
     */
    public volatile LogFormatter formatter;

    public LogChannel(LogFormatter formatter) {
        this.formatter = formatter;
    }

    public void debug(String tag, String msg) {
        formatter.log(LogFormatter.DEBUG, tag, msg);
    }

    public void info(String tag, String msg) {
        formatter.log(LogFormatter.INFO, tag, msg);
    }

    public void error(String tag, String msg) {
        formatter.log(LogFormatter.ERROR, tag, msg);
    }

    public void error(String tag, Throwable e) {
        // The message format is empty, so a non-null throwable is logged at ERROR with its stack
        // trace as the whole text.
        formatter.warn(tag, e, "");
    }

    public void logException(String tag, Throwable e) {
        error(tag, e);
    }
}
