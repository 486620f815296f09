// Stand-in for Firebase Storage's StorageReference: a path in a bucket (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public final class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        return new StorageReference(storage, bucket, path + "/" + pathString);
    }

    /** Starts copying the local file to this path. */
    public UploadTask putFile(Uri uri) {
        // Takes the Uri's path as a file, while the library also opens content Uris.
        return new UploadTask(new File(uri.getPath()), new File(storage.bucketFolder(bucket), path));
    }
}
