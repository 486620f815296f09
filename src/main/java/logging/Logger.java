/*
 * Tags each message with the name given to create and sends it to Log2.channel. Replacing that
 * channel's formatter therefore redirects every Logger at once.
 */
package logging;

import logcenter.Log2;

/**
 * A logger named after its class; each call goes to the main log channel under this tag.
 */
public final class Logger {

    public final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public void debug(String msg) {
        Log2.channel.debug(tag, msg);
    }

    public void info(String msg) {
        Log2.channel.info(tag, msg);
    }

    public void warn(String msg) {
        // No throwable is passed, so the line goes out at WARN level with msg as its text.
        Log2.channel.formatter.warn(tag, null, msg);
    }

    public void error(String msg) {
        Log2.channel.error(tag, msg);
    }
}
