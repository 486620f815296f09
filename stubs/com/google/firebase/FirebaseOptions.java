// Stand-in for FirebaseOptions (Google's service, not usable on the JVM): the storage bucket
// comes from the string resource google_storage_bucket, as the google-services plugin writes it.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {

    private final String storageBucket;

    private FirebaseOptions(String storageBucket) {
        this.storageBucket = storageBucket;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
        // Never null here, while the library returns null when google_app_id is missing.
        return new FirebaseOptions(id == 0 ? null : context.getString(id));
    }

    public String getStorageBucket() {
        return storageBucket;
    }
}
