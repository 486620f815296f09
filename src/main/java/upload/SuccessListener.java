/*
 * Logs the byte count of a finished upload at info level. It keeps no state, so one shared
 * instance serves every task.
 */
package upload;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

/** Logs a finished upload. */
public final class SuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

    public static final SuccessListener instance = new SuccessListener();

    @Override
    public void onSuccess(UploadTask.TaskSnapshot snapshot) {
        // The count is written as a plain number of bytes, not as a percentage.
        UploadLogger.logger.info("upload success, " + snapshot.getBytesTransferred() + " bytes");
    }
}
