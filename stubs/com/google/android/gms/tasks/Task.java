// Stand-in for the Google Play services Task (the Tasks library is not served here): the
// outcome of an asynchronous piece of work, as the Firebase Storage stand-in reports it.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
