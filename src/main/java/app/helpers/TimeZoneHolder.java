/*
 * Holds the default time zone ID read once at class load; later changes to the default zone are
 * not reflected.
 */
package app.helpers;

import java.util.Calendar;

public class TimeZoneHolder {
    public static final String timeZoneId = Calendar.getInstance().getTimeZone().getID();
}
