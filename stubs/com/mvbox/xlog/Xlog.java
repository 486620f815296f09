/*
 * Unlike the real xlog, whose log files are compressed and need its decoder to read, this stub
 * writes lines readable as they are; it drops each line until open has set the directory.
 */
package com.mvbox.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendor's native xlog writer: open() sets the directory, name prefix and
 * lowest level; lines at or above that level are appended as plain text to
 * logDir/namePrefix_yyyyMMdd.xlog. The cache directory, mode and public key are not used.
 */
public class Xlog implements Log.LogImp {

    private static File logDir;
    private static String namePrefix;
    private static int level;
    private static Writer out;
    private static String openDay;
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public static synchronized void open(boolean isMmap, int level, int mode, String cacheDir,
                                         String logDir, String namePrefix, String pubKey) {
        closeWriter();
        Xlog.logDir = new File(logDir);
        Xlog.namePrefix = namePrefix;
        Xlog.level = level;
    }

    @Override
    public void write(int lineLevel, String tag, String msg) {
        synchronized (Xlog.class) {
            if (logDir == null || lineLevel < level) return;
            Date now = new Date();
            String day = DAY.format(now);
            try {
                if (out == null || !day.equals(openDay)) {
                    closeWriter();
                    logDir.mkdirs();
                    out = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true);
                    openDay = day;
                }
                String time = TIME.format(now);
                out.write("[" + "VDIWE".charAt(Math.max(0, Math.min(4, lineLevel))) + "][" + time + "][" + tag + "] " + msg + "\n");
                out.flush();
            } catch (IOException ignored) {
                closeWriter();
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (Xlog.class) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }
}
