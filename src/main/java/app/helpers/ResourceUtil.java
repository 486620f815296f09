/*
 * Reads colors, drawables and strings from the resources of the global AcceleratorApplication
 * instance, so the instance must exist before any call.
 */
package app.helpers;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.video.unblock.free.accelerator.AcceleratorApplication;

import compat.DrawableCompat;

public class ResourceUtil {
    public static int getColor(int id) {
        Resources resources = getResources();
        ThreadLocal<TypedValue> threadLocal = DrawableCompat.typedValueCache;
        // From API 23, the two-argument getColor is used with a null theme; older versions use the
        // one-argument form.
        return Build.VERSION.SDK_INT >= 23 ? resources.getColor(id, null) : resources.getColor(id);
    }

    /**
     * A null theme is passed to DrawableCompat.
     */
    public static Drawable getDrawable(int id) {
        return DrawableCompat.getDrawable(getResources(), id, null);
    }

    public static Resources getResources() {
        Application application = AcceleratorApplication.instance;
        return application.getResources();
    }

    public static String getString(int id) {
        return getString2(id);
    }

    public static String getString2(int id) {
        return getResources().getString(id);
    }

    /**
     * String.format uses the default locale, so number and date placeholders follow the device
     * locale.
     */
    public static String getFormattedString(int id, Object... placeholders) {
        Application application = AcceleratorApplication.instance;
        return String.format(application.getResources().getString(id), placeholders);
    }
}
