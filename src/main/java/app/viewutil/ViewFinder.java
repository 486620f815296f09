/*
 * Searches the children of a ViewGroup one by one and returns the first match.
 */
package app.viewutil;

import android.view.View;
import android.view.ViewGroup;

/** Finds a view by id among a root view's descendants (not the root itself). */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static View findById(View root, int id) {
        // A plain View has no descendants, so the result is null.
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on a child also checks that child's own subtree, so an earlier child's
            // match wins over a later one.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
