// Stand-in for Firebase Storage's UploadTask (a Play services Task): on the main thread it copies the file into the
// bucket folder, reporting progress after each block, then, in a later main-thread message,
// calls the success or failure listeners and the complete listeners. It is never cancelled.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnCanceledListener> canceledListeners = new ArrayList<>();
    private final List<OnCompleteListener<TaskSnapshot>> completeListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TaskSnapshot snapshot = new TaskSnapshot();
    private volatile boolean complete;
    private volatile Exception error;

    UploadTask(File source, File target) {
        snapshot.total = source.length();
        main.post(() -> copy(source, target));
    }

    public class TaskSnapshot {
        private long transferred;
        private long total;

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }

    private void copy(File source, File target) {
        File folder = target.getParentFile();
        if (folder != null) folder.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] block = new byte[8192];
            for (int n; (n = in.read(block)) > 0; ) {
                out.write(block, 0, n);
                snapshot.transferred += n;
                for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(snapshot);
            }
        } catch (IOException e) {
            error = e;
        }
        main.post(this::finish);
    }

    private void finish() {
        complete = true;
        if (error == null) {
            for (OnSuccessListener<? super TaskSnapshot> l : successListeners) l.onSuccess(snapshot);
        } else {
            for (OnFailureListener l : failureListeners) l.onFailure(error);
        }
        for (OnCompleteListener<TaskSnapshot> l : completeListeners) l.onComplete(this);
    }

    @Override
    public boolean isSuccessful() {
        return complete && error == null;
    }

    @Override
    public Exception getException() {
        return error;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public TaskSnapshot getResult() {
        // On failure this throws IllegalStateException, where the library throws
        // RuntimeExecutionException. Before completion it returns the partial snapshot instead of
        // throwing.
        if (error != null) throw new IllegalStateException(error);
        return snapshot;
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
        if (type.isInstance(error)) throw type.cast(error);
        return getResult();
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        // The activity is ignored here and in addOnFailureListener, so listeners stay after it
        // stops, while the library drops them.
        return addOnSuccessListener(listener);
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        // The executor is ignored here and in addOnFailureListener, and listeners run on the main
        // thread instead.
        return addOnSuccessListener(listener);
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * Listeners added after the task has completed, here or in the other add methods, are never
     * called, while the library calls them at once.
     */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnCanceledListener(OnCanceledListener listener) {
        canceledListeners.add(listener);
        return this;
    }

    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        completeListeners.add(listener);
        return this;
    }
}
