/*
 * Logs a failed upload task's exception at error level through UploadLogger. It keeps no state, so
 * one shared instance serves every task.
 */
package upload;

import com.google.android.gms.tasks.OnFailureListener;

/** Logs a failed upload. */
public final class FailureListener implements OnFailureListener {

    public static final FailureListener instance = new FailureListener();

    @Override
    public void onFailure(Exception e) {
        UploadLogger.logger.error("upload failed: " + e);
    }
}
