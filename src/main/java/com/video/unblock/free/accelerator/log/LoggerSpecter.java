/*
 * Sets up file logging at startup. setFolder picks a temporary log formatter, makes the xlog
 * directories and builds a file-name prefix from the current process name. It then opens the
 * native Xlog writer and routes the main log channel into it. getFileLogPath and
 * getLogCurrentDirPath supply the output directory, while the cache directory always sits under
 * internal storage. Until setFolder switches the channel's formatter to XlogWriter, messages pass
 * through the console or release formatter chosen at its start.
 */
package com.video.unblock.free.accelerator.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import app.logging.LogHolder;
import app.logging.TagLogger;

import resources.DefaultValues;

import com.mvbox.xlog.Log;
import com.mvbox.xlog.Xlog;
import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.AcceleratorApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logcenter.Log2;

import logchannel.LogChannel;


import logging.Logger;

import logwriter.ConsoleLogImpl;
import logwriter.ReleaseLogImpl;
import logwriter.XlogWriter;

import prefs.Prefs;

public class LoggerSpecter {

    private static final String XLOG_DIR = "xlog";

    /**
     * Always returns 2, whatever DefaultValues.logMode holds; setFolder hands this value to
     * Xlog.open as the level.
     */
    public static int getLogLevel() {
        int logMode = DefaultValues.logMode;
        return 2;
    }

    /**
     * Always false, so setFolder installs ReleaseLogImpl and later tells Log that the console log
     * is closed.
     */
    public static boolean isConsoleLogOpen() {
        int logMode = DefaultValues.logMode;
        return false;
    }

    /**
     * Builds the xlog output directory. It prefers the app's external files directory and falls
     * back to internal files when that is null, e.g. <external files>/xlog with no trailing
     * separator.
     */
    public static String getFileLogPath() {
        File logDir = AcceleratorApplication.app.getExternalFilesDir("");

        if (logDir != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(logDir.getAbsolutePath());
            builder.append(File.separator).append("xlog");
            String path = builder.toString();

            return path;

        }

        logDir = AcceleratorApplication.app.getFilesDir();
        StringBuilder builder = new StringBuilder();
        builder.append(logDir.getAbsolutePath()).append(File.separator).append("xlog");
        String path = builder.toString();
        return path;
    }

    /**
     * Makes the same storage choice as getFileLogPath but for the zip folder, and the result ends
     * with a separator, so a file name can be appended directly.
     */
    public static String getZipPath() {
        File logDir = AcceleratorApplication.app.getExternalFilesDir("");
        if (logDir != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(logDir.getAbsolutePath());
            builder.append(File.separator).append("zip").append(File.separator);
            String path = builder.toString();
            return path;
        }

        logDir = AcceleratorApplication.app.getFilesDir();
        StringBuilder builder = new StringBuilder();
        builder.append(logDir.getAbsolutePath()).append(File.separator).append("zip").append(File.separator);
        String path = builder.toString();
        return path;

    }


    public static void setFolder() {
        // In debug builds a timestamp in yy_MM_dd_HH_mm_ss form is stored under
        // logger_dir_current, so each launch gets its own name; a null MMKV just skips the write.
        if (AcceleratorApplication.app.isDebug()) {
            SimpleDateFormat df = new SimpleDateFormat("yy_MM_dd_HH_mm_ss", Locale.CHINA);
            String createDate = df.format(new Date());
            MMKV mmkv = Prefs.getMmkv();
            if (mmkv != null) {
                mmkv.encode("logger_dir_current", createDate);
            }
        }

        Logger holderLogger = LogHolder.logger;
        LogChannel channel = Log2.channel;
        channel.info(holderLogger.tag, "initLogIfNotOnline");
        // The formatter set here handles the messages logged below until XlogWriter replaces it on
        // the main channel; altChannel keeps it for good.
        if (isConsoleLogOpen()) {
            channel.info(holderLogger.tag, "setUpLoadCOnfig_debug-->true");
            Log2.altChannel.formatter = new ConsoleLogImpl();
            channel.formatter = new ConsoleLogImpl();
        } else {
            channel.info(holderLogger.tag, "setUpLoadCOnfig_debugelse-->false");
            Log2.altChannel.formatter = new ReleaseLogImpl(0);
            channel.formatter = new ReleaseLogImpl(0);
        }

        String currentLevelPath = getLogCurrentDirPath();

        // Xlog's cache directory always lives under internal files and is created on demand, while
        // the log directory may be on external storage.
        File externalFile = AcceleratorApplication.app.getFilesDir();

        File xLog = new File(externalFile, XLOG_DIR);
        if (!xLog.exists()) {
            xLog.mkdirs();
        }
        String cachePath = xLog.getPath();

        channel.formatter.debug(TagLogger.logger.tag, "path = %s", new Object[]{currentLevelPath});

        // Finds this process's name by matching its pid among the running app processes; if none
        // matches, the name stays empty.
        int pid = Process.myPid();
        String processName = "";

        ActivityManager am = (ActivityManager) AcceleratorApplication.app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proInfo : procInfos) {
            if (pid == proInfo.pid) {
                processName = proInfo.processName;
                break;
            }
        }
        // Colons become dots so the name fits a file prefix, e.g. com.app:svc becomes
        // com.app.svc_v1_1.1.1.20.
        String nameHead = processName.replace(':', '.');
        String version = nameHead + "_v1";
        String version1 = version + "_" + "1.1.1.20";

        String keyStr = "572d1e2710ae5fbca54c76a382fdd44050b3a675cb2bf39feebe85ef63d947aff0fa4943f1112e8b6af34bebebbaefa1a0aae055d9259b89a1858f7cc9af9df1";
        channel.formatter.debug(TagLogger.logger.tag, "namePrefix = %s", new Object[]{version1});
        // init xlog
        boolean isMmap = true;

        Xlog xlog = new Xlog();
        // Xlog must be opened and installed as the Log implementation before the channel formatter
        // switches to XlogWriter, so that writes reach an open log.
        Xlog.open(isMmap, getLogLevel(), 0, cachePath, currentLevelPath, version1, keyStr);
        Log.setLogImp(xlog);

        channel.formatter = new XlogWriter();
        Log.setConsoleLogOpen(isConsoleLogOpen());

        TagLogger.logger.info("****** initLogger ****** ： " + Thread.currentThread().getName());
        channel.info(LogHolder.logger.tag, "****** initLogger ******");

    }

    /**
     * Joins the file log path with the name from Prefs.LogDir.getCurrent(), giving the per-run
     * directory that Xlog writes into.
     */
    public static String getLogCurrentDirPath() {
        return getFileLogPath() + File.separator + Prefs.LogDir.getCurrent();
    }
}
