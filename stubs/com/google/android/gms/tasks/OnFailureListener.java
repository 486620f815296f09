// Stand-in for the Google Play services Tasks listener OnFailureListener (the Tasks library is not
// served here); the Firebase Storage stand-in calls it.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
