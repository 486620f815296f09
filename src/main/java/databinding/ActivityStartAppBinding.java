/*
 * Binds the start-apps screen: a LinearLayout root holding one RecyclerView. inflate creates a
 * detached root, and bind checks that the list is present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/activity_start_app.xml. */
public final class ActivityStartAppBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;

    private ActivityStartAppBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStartAppBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_start_app, null, false));
    }

    public static ActivityStartAppBinding bind(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // Throws NullPointerException naming the resource when recycler_view is absent, so a
        // layout change shows up at bind time rather than when the list is first used.
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.recycler_view));
        }
        return new ActivityStartAppBinding((LinearLayout) rootView, recyclerView);
    }
}
