/*
 * Drops lines at or below minLevel and shifts the rest by 2 into Android priorities. With minLevel
 * 2, only WARN and ERROR reach logcat.
 */
package logwriter;

import android.util.Log;

import logformat.LogFormatter;

/** Writes to logcat only the lines above the given level (0 lets every line through). */
public class ReleaseLogImpl implements LogFormatter {

    private final int minLevel;

    public ReleaseLogImpl(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level > minLevel) Log.println(level + 2, tag, msg);
    }
}
