// Stand-in for the Google Play services Tasks listener OnCanceledListener (the Tasks library is not
// served here); the Firebase Storage stand-in calls it.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
