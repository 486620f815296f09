/*
 * Holds typed references to the main screen's status text and its six buttons, all taken from one
 * inflated layout whose root is a LinearLayout. Both inflate overloads end in bind, which looks up
 * each view by id under the root. Callers then read the public fields and pass getRoot() to
 * setContentView or to a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.unblock.free.accelerator.R;

/** View binding of layout/activity_main.xml. */
public final class ActivityMainBinding {

    private final LinearLayout rootView;
    public final TextView statusText;
    public final Button btnConnect;
    public final Button btnProxyMode;
    public final Button btnAbout;
    public final Button btnServers;
    public final Button btnStartApps;
    public final Button btnLanguage;

    private ActivityMainBinding(LinearLayout rootView, TextView statusText, Button btnConnect,
                                Button btnProxyMode, Button btnAbout, Button btnServers,
                                Button btnStartApps, Button btnLanguage) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.btnConnect = btnConnect;
        this.btnProxyMode = btnProxyMode;
        this.btnAbout = btnAbout;
        this.btnServers = btnServers;
        this.btnStartApps = btnStartApps;
        this.btnLanguage = btnLanguage;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes are not applied until the view is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // The lookups are not null-checked, so an id missing from the layout leaves its field
        // null. A root that is not a LinearLayout throws ClassCastException.
        return new ActivityMainBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.status_text), rootView.findViewById(R.id.btn_connect),
                rootView.findViewById(R.id.btn_proxy_mode), rootView.findViewById(R.id.btn_about),
                rootView.findViewById(R.id.btn_servers), rootView.findViewById(R.id.btn_start_apps),
                rootView.findViewById(R.id.btn_language));
    }
}
