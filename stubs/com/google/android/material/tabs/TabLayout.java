// Stand-in for Material Components' TabLayout (Google's UI library, not served here): a row of
// tabs, each shown as a plain text view.
package com.google.android.material.tabs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A LinearLayout here, while the Material TabLayout is a HorizontalScrollView and scrolls.
 */
public class TabLayout extends LinearLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public Tab newTab() {
        return new Tab(new TextView(getContext()));
    }

    public void addTab(Tab tab) {
        addView(tab.view);
    }

    public static class Tab {
        final TextView view;

        Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }
    }
}
