// Stand-in for Material Components' TabLayoutMediator (Google's UI library, not served here):
// only the strategy that labels each tab.
package com.google.android.material.tabs;

public final class TabLayoutMediator {

    /**
     * Private here, while the library's mediator has a public constructor.
     */
    private TabLayoutMediator() {
    }

    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }
}
