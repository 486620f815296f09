/*
 * Store page URL for this app, built from the package name.
 */
package app.helpers;

import com.video.unblock.free.accelerator.AcceleratorApplication;

public class PlayStoreLinks {
    /**
     * Evaluated once at class load, so AcceleratorApplication.instance must already be set before
     * the first access.
     */
    public static final String playStoreUrl = new StringBuilder("https://play.google.com/store/apps/details?id=")
            .append(AcceleratorApplication.instance.getPackageName()).toString();
}
