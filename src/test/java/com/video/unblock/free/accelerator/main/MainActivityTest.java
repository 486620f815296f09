/*
 * Drives MainActivity under Robolectric through its status text, connect button, praise dialog and
 * navigation buttons. Each test builds a fresh activity with setup(), so it has been created,
 * started and resumed before any assertion. Test state comes from three places: values written to
 * the Prefs MMKV store before the build, the view model's showPraise LiveData, and the shadow
 * activity's record of started activities and results. Analytics events are read back through
 * ShadowLog under the FirebaseAnalytics tag.
 */
package com.video.unblock.free.accelerator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.video.unblock.free.accelerator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import dialogs.PraiseDialogFragment;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheSelectedLineNameFromTheStoredList() {
        // The list goes in as JSON under server_net_list and the selection as a resourceID under
        // server_net_select before the activity is built, because the status text is filled while
        // it starts; id 5 picks the second entry, Paris.
        Prefs.getMmkv().encode("server_net_list", "[{\"resourceID\":3,\"linkName\":\"Tokyo\"},{\"resourceID\":5,\"linkName\":\"Paris\"}]");
        Prefs.getMmkv().encode("server_net_select", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Paris", main.binding.statusText.getText().toString());

        // An id of -1 stands for no selection and shows the select-lines hint instead of a name.
        main.updateSelectedServer(-1);
        assertEquals(main.getString(R.string.select_lines_hint), main.binding.statusText.getText().toString());
        // An id that no stored line has shows no name, not the hint
        main.updateSelectedServer(9);
        assertEquals("", main.binding.statusText.getText().toString());
    }

    @Test
    public void connectAsksForTheVpnPermissionAndReportsACancel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.binding.btnConnect.performClick();
        // Clicking connect starts the VPN consent request for a result; the test takes that intent
        // back and answers it with RESULT_CANCELED, which must leave vpn_permission_cancel as the
        // latest analytics event.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(events.get(events.size() - 1).msg.startsWith("vpn_permission_cancel"));
    }

    @Test
    public void praiseDialogShowsOnlyWhenAskedFor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // With false, no dialog may be added; executePendingTransactions flushes any show() the
        // observer committed, so findFragmentByTag sees the dialog as soon as true is set.
        main.viewModel.showPraise.setValue(false);
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("PraiseDialog"));
        main.viewModel.showPraise.setValue(true);
        fm.executePendingTransactions();
        assertTrue(((PraiseDialogFragment) fm.findFragmentByTag("PraiseDialog")).requireDialog().isShowing());
    }

    @Test
    public void theMainScreenControlsOpenTheOtherScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row pairs a button with the activity class its click must start;
        // com.v2ray.ang.ui.MainActivity is a different class from this package's MainActivity.
        Object[][] controls = {
                {main.binding.btnAbout, com.video.unblock.free.accelerator.about.AboutActivity.class},
                {main.binding.btnServers, com.v2ray.ang.ui.MainActivity.class},
                {main.binding.btnStartApps, com.video.unblock.free.accelerator.startapp.StartAppActivity.class},
                {main.binding.btnLanguage, com.video.unblock.free.accelerator.language.LanguageSetActivity.class}};
        for (Object[] control : controls) {
            ((android.view.View) control[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(((Class<?>) control[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The proxy-mode button opens a fragment tagged ProxyMode instead of an activity, so it is
        // checked outside the loop.
        main.binding.btnProxyMode.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ProxyMode") instanceof app.serverselect.ProxyModeFragment);
    }
}
