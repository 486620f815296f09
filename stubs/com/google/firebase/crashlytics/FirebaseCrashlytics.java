// Stand-in for Firebase Crashlytics (Google's crash reporting service): keys and recorded
// exceptions are only written to the log, under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        // Needs no initialized FirebaseApp here, unlike the library's getInstance.
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        Log.i("FirebaseCrashlytics", "key " + key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "recorded", throwable);
    }
}
