/*
 * Runs on every upload outcome, success or failure, and removes the zip either way. A null
 * callback means only the deletion happens.
 */
package upload;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;

import java.io.File;

import app.logging.LogUploader;
import app.logging.UploadCallback;

/** Once the upload is over, deletes the local zip and reports the outcome to the callback. */
public final class CompleteListener implements OnCompleteListener<UploadTask.TaskSnapshot> {

    private final File zip;
    private final UploadCallback callback;

    public CompleteListener(File zip, UploadCallback callback) {
        this.zip = zip;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
        // Deletion comes before the callback, so the file is already gone when onUploadFinished
        // runs.
        LogUploader.deleteFile(zip);
        if (callback != null) callback.onUploadFinished(task.isSuccessful());
    }
}
