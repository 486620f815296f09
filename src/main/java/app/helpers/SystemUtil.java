/*
 * Returns the app's versionName, or an empty string if the package lookup fails.
 */
package app.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;

import logcenter.Log2;
import logging.Logger;
import app.device.ClipboardHelper;

public class SystemUtil {
    public static Logger logger = Logger.create("SystemUtil");

    public static String getVersionName(Context context) {
        String defaultVersion = "";
        PackageInfo info = null;
        // The lookup holds the ClipboardHelper class monitor, so it runs one at a time with any
        // other code synchronizing on that class.
        synchronized (ClipboardHelper.class) {
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                Log2.channel.logException(logger.tag, e);
            }
        }
        if (info != null) {
            return info.versionName;
        }
        return defaultVersion;
    }
}
