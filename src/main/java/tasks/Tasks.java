/*
 * Has no instances; create gives a task that is already successful, even for a null result.
 */
package tasks;

public final class Tasks {

    private Tasks() {
    }

    /** A task already complete with the given result. */
    public static Task create(Object result) {
        Task task = new Task();
        task.setResult(result);
        return task;
    }
}
