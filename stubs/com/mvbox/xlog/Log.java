package com.mvbox.xlog;

/**
 * Stand-in for the vendor's xlog facade (a native log appender): it hands each line to the
 * appender set with setLogImp, and prints it too while the console log is open.
 */
public final class Log {

    public interface LogImp {
        void write(int level, String tag, String msg);

        void appenderClose();
    }

    private static volatile LogImp logImp;
    private static volatile boolean consoleLogOpen;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void write(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) imp.write(level, tag, msg);
        if (consoleLogOpen) System.out.println(tag + ": " + msg);
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) imp.appenderClose();
    }
}
