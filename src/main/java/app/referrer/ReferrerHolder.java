/*
 * A static holder for the install referrer; volatile makes a value set on one thread visible to
 * other threads.
 */
package app.referrer;

import com.android.installreferrer.api.ReferrerDetails;

/** The install referrer once the Play install-referrer service has answered, else null. */
public final class ReferrerHolder {

    public static volatile ReferrerDetails referrerDetails;

    private ReferrerHolder() {
    }
}
