/*
 * Binds the per-app proxy screen: an action bar sub-layout, a search field and a list under a
 * LinearLayout root. inflate always creates a detached root and hands it to bind. bind fails at
 * once rather than leave a field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import com.video.unblock.free.accelerator.databinding.ActionbarLayoutBinding;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/activity_proxy_app.xml. */
public final class ActivityProxyAppBinding {
    private final LinearLayout rootView;
    public final ActionbarLayoutBinding actionbarLayout;
    public final EditText etSearch;
    public final RecyclerView recyclerView;

    private ActivityProxyAppBinding(LinearLayout rootView, ActionbarLayoutBinding actionbarLayout,
            EditText etSearch, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.actionbarLayout = actionbarLayout;
        this.etSearch = etSearch;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityProxyAppBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_proxy_app, null, false));
    }

    public static ActivityProxyAppBinding bind(View rootView) {
        // id always holds the id being looked up, so a failed check names that view in the
        // exception. For example, with the search field absent the checks stop with id =
        // R.id.et_search, and that resource name is reported.
        int id = R.id.actionbar_layout;
        View actionbarLayout = rootView.findViewById(id);
        if (actionbarLayout != null) {
            id = R.id.et_search;
            EditText etSearch = rootView.findViewById(id);
            if (etSearch != null) {
                id = R.id.recycler_view;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    // The action bar view is wrapped in its own binding, so its inner views are
                    // reached through actionbarLayout.
                    return new ActivityProxyAppBinding((LinearLayout) rootView,
                            ActionbarLayoutBinding.bind(actionbarLayout), etSearch, recyclerView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
