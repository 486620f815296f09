/*
 * Inflates the server-mode layout and keeps its LinearLayout root together with the left and right
 * icons. inflate is the only way to build one.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/fragment_server_mode.xml. */
public final class FragmentServerSelectBinding {
    public final LinearLayout root;
    public final ImageView leftIcon;
    public final ImageView rightIcon;

    private FragmentServerSelectBinding(LinearLayout root, ImageView leftIcon, ImageView rightIcon) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    public static FragmentServerSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_server_mode, parent, attach);
        // The icon lookups are not null-checked, so an id absent from the layout leaves that field
        // null.
        return new FragmentServerSelectBinding((LinearLayout) root, root.findViewById(R.id.left_icon), root.findViewById(R.id.right_icon));
    }
}
