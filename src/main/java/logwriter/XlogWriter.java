/*
 * Passes level, tag and message to the xlog writer unchanged, without the +2 shift the logcat
 * writers apply.
 */
package logwriter;

import com.mvbox.xlog.Log;

import logformat.LogFormatter;

/** Writes every line through the xlog appender opened by LoggerSpecter.setFolder. */
public class XlogWriter implements LogFormatter {

    @Override
    public void log(int level, String tag, String msg) {
        Log.write(level, tag, msg);
    }
}
