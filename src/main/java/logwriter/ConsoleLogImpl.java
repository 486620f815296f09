/*
 * Sends each line to logcat, adding 2 so that levels 1 to 4 map onto Android's DEBUG (3) through
 * ERROR (6) priorities.
 */
package logwriter;

import android.util.Log;

import logformat.LogFormatter;

/** Writes every line to logcat. */
public class ConsoleLogImpl implements LogFormatter {

    @Override
    public void log(int level, String tag, String msg) {
        Log.println(level + 2, tag, msg);
    }
}
