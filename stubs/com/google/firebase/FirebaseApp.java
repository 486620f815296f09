// Stand-in for FirebaseApp (Google's service, not usable on the JVM): the default app holds
// the application context and the options read from the app's resources.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context) {
        this.context = context;
        this.options = FirebaseOptions.fromResource(context);
    }

    /** On a device Firebase's own content provider calls this; here the application does. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Always builds the app here, while the library's initializeApp returns null when the
        // resources hold no options.
        if (defaultApp == null) defaultApp = new FirebaseApp(context.getApplicationContext());
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
