/*
 * Turns the cancellation of a Firebase upload task into an error for an optional UploadCallback.
 * The callback then sees a cancellation through the same onError path as a failure.
 */
package upload;

import com.google.android.gms.tasks.OnCanceledListener;

import java.util.concurrent.CancellationException;

import app.logging.UploadCallback;

/** A cancelled upload reaches the callback as an error. */
public final class ErrorListener implements OnCanceledListener {

    private final UploadCallback callback;

    public ErrorListener(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCanceled() {
        // A null callback is allowed, and the cancellation is then dropped. The
        // CancellationException is made here because onCanceled carries no cause.
        if (callback != null) callback.onError(new CancellationException("upload canceled"));
    }
}
