/*
 * Each task is completed exactly once, by setResult or setException. Every method is synchronized,
 * so all threads see one consistent state.
 */
package tasks;

/** The outcome of a piece of work: a result, or the exception it failed with. */
public class Task {

    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        // A failed task throws, with its exception as the cause; a task that is not yet complete
        // returns null.
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized void setResult(Object result) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.result = result;
        complete = true;
    }

    /**
     * setException(null) still completes the task, and isSuccessful then reports true.
     */
    public synchronized void setException(Exception exception) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.exception = exception;
        complete = true;
    }
}
