/*
 * Turns each progress snapshot of a Firebase upload into a whole percentage. It logs that
 * percentage at debug level under the zip file's name and passes it to an optional callback.
 */
package upload;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

import java.io.File;

import app.logging.UploadCallback;

/** Hands the upload's progress of zip, in percent, to the callback. */
public final class ProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {

    private final File zip;
    private final UploadCallback callback;

    public ProgressListener(File zip, UploadCallback callback) {
        this.zip = zip;
        this.callback = callback;
    }

    @Override
    public void onProgress(UploadTask.TaskSnapshot snapshot) {
        long total = snapshot.getTotalByteCount();
        // Multiplying before dividing, in long arithmetic, keeps the integer division exact
        // enough: 512 of 2048 bytes gives 51200 / 2048 = 25. A total of zero, as before the size
        // is known, yields 0 with no division.
        int progress = total > 0 ? (int) (100 * snapshot.getBytesTransferred() / total) : 0;
        UploadLogger.logger.debug(zip.getName() + " uploaded " + progress + "%");
        // A null callback only skips the hand-off; the log line above is still written.
        if (callback != null) callback.onUploadProgress(progress);
    }
}
