/*
 * Binds the language screen's four FrameLayout options under a LinearLayout root. Each one is
 * checked for presence before the binding is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/language.xml. */
public final class LanguageBinding {
    private final LinearLayout rootView;
    public final FrameLayout first;
    public final FrameLayout fourth;
    public final FrameLayout second;
    public final FrameLayout third;

    private LanguageBinding(LinearLayout rootView, FrameLayout first, FrameLayout fourth,
            FrameLayout second, FrameLayout third) {
        this.rootView = rootView;
        this.first = first;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LanguageBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.language, null, false));
    }

    public static LanguageBinding bind(View rootView) {
        // The id order first, fourth, second, third must match the constructor's parameter order,
        // because frames[i] is passed by position. Reordering one without the other swaps the
        // fields.
        int[] ids = {R.id.first, R.id.fourth, R.id.second, R.id.third};
        FrameLayout[] frames = new FrameLayout[ids.length];
        for (int i = 0; i < ids.length; i++) {
            frames[i] = rootView.findViewById(ids[i]);
            // Stops at the first missing frame and names its resource. For example, with only
            // R.id.second absent, first and fourth are found and the message names second.
            if (frames[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new LanguageBinding((LinearLayout) rootView, frames[0], frames[1], frames[2], frames[3]);
    }
}
