// Stand-in for Firebase Cloud Storage (Google's service, not usable on the JVM): each bucket is
// a local folder below the folder named by the system property firebase.storage.dir, or else
// below <app files dir>/firebase-storage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public final class FirebaseStorage {

    private static FirebaseStorage instance;

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage(FirebaseApp.getInstance());
        return instance;
    }

    public FirebaseApp getApp() {
        return app;
    }

    /** A reference from a gs://bucket/path address. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        // Only gs addresses are accepted, while the library also parses https download URLs.
        if (!"gs".equalsIgnoreCase(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return new StorageReference(this, uri.getAuthority(), uri.getPath() == null ? "" : uri.getPath());
    }

    File bucketFolder(String bucket) {
        String dir = System.getProperty("firebase.storage.dir");
        File root = dir != null ? new File(dir) : new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
        return new File(root, bucket);
    }
}
