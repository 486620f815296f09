/*
 * A process-wide singleton that reads the channel string once, caches it, and decides from it
 * whether the update is shown.
 */
package app.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.video.unblock.free.accelerator.AcceleratorApplication;

/**
 * The distribution channel, from the manifest's "CHANNEL" meta-data ("google" without one).
 * Only the Play channel shows the in-app update.
 */
public final class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();
    private String channelId;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so threads that call at the same time on first use read the manifest only
     * once; later calls return the cached value.
     */
    public synchronized String getChannelId() {
        if (channelId == null) {
            AcceleratorApplication app = AcceleratorApplication.instance;
            String value = null;
            try {
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) value = info.metaData.getString("CHANNEL");
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // A missing package, a missing bundle or a blank value all give "google", so the
            // result is never null or empty.
            channelId = value == null || value.isEmpty() ? "google" : value;
        }
        return channelId;
    }

    public boolean isUpdateHidden() {
        // Any other channel, e.g. "beta", hides the update; with no meta-data it stays shown.
        return !"google".equals(getChannelId());
    }
}
