package romversion;

import android.os.Build;

import app.helpers.UrlUtil;

public abstract class VersionSource {

    public final String propertyName;

    public VersionSource(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Compares the manufacturer with the one of the current device.
     *
     * @return true if matches the current device
     */
    public boolean matchesDevice() {
        // Case-sensitive exact comparison with Build.MANUFACTURER, so names must match its
        // spelling exactly.
        return !UrlUtil.isEmpty(propertyName) && propertyName.equals(Build.MANUFACTURER);
    }

    /**
     * Property name passed to getprop; subclasses may override it per manufacturer.
     */
    public String getVersionProperty() {
        return "ro.build.version.incremental";
    }

}
