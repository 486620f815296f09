/*
 * A listener that an uploader calls as it runs; progress can arrive many times before the end.
 */
package app.logging;

/** What a log upload reports back: its end, its progress in percent, and an error that stopped it. */
public interface UploadCallback {

    void onUploadFinished(boolean success);

    void onUploadProgress(int progress);

    void onError(Throwable e);
}
