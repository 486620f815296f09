/*
 * Binds the bypass list screen's progress bar and list, checking that both exist. This binding
 * offers only an inflate without a parent, so the root is always inflated detached and is never
 * added to a parent by this class.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/activity_bypass_list.xml. */
public final class ActivityBypassListBinding {
    private final FrameLayout rootView;
    public final ProgressBar pbWaiting;
    public final RecyclerView recyclerView;

    private ActivityBypassListBinding(FrameLayout rootView, ProgressBar pbWaiting, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.pbWaiting = pbWaiting;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityBypassListBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no parent layout params; setContentView supplies them.
        return bind(inflater.inflate(R.layout.activity_bypass_list, null, false));
    }

    public static ActivityBypassListBinding bind(View rootView) {
        int id = R.id.pb_waiting;
        ProgressBar pbWaiting = rootView.findViewById(id);
        if (pbWaiting != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView != null) {
                return new ActivityBypassListBinding((FrameLayout) rootView, pbWaiting, recyclerView);
            }
        }
        // id is the first one not found: pb_waiting if that is missing, otherwise recycler_view.
        // getResourceName itself throws Resources.NotFoundException for an unknown id.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
