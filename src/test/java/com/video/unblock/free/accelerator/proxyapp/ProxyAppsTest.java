/*
 * Exercises the app-list screens and the proxy-mode dialog against a fake package manager that is
 * seeded with five launchable apps before each test. The per-app selection lives in MMKV under
 * pref_per_app_proxy_set and the on/off flag under pref_per_app_proxy. Every test writes those
 * keys directly to set up state and reads them back to verify clicks. RxJava's IO scheduler is
 * replaced by an immediate one so app loading runs on the test thread, and rows() lays the
 * RecyclerView out by hand to read what it shows.
 */
package com.video.unblock.free.accelerator.proxyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.v2ray.ang.ui.PerAppProxyActivity;
import com.video.unblock.free.accelerator.R;
import com.video.unblock.free.accelerator.customview.CustomSwitchView;
import com.video.unblock.free.accelerator.language.LanguageSetActivity;
import com.video.unblock.free.accelerator.startapp.StartAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.backend.CallbackAdapter;
import app.serverselect.ProxyModeFragment;
import helpers.AppRepository;
import prefs.Prefs;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ProxyAppsTest {
    /**
     * Tests write to this store before building a screen, because the screens read the selection
     * while they start.
     */
    private final MMKV store = Prefs.getMmkv();

    @Before
    public void registerApps() {
        // IO work now runs immediately on the calling thread instead of a background one;
        // resetHooks undoes this after each test so later tests get the normal scheduler.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        addApp("com.maps", "Maps", false);
        addApp("com.tube", "Tube", false);
        addApp("com.google.android.youtube", "YouTube", false);
        // Settings carries FLAG_SYSTEM, which lets tests check which screens leave system apps
        // out.
        addApp("com.settings", "Settings", true);
        // The app's own package is registered too, so each list can be checked for leaving it out.
        addApp(RuntimeEnvironment.getApplication().getPackageName(), "Accelerator", false);
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /**
     * Installs a package with a launcher activity named pkg + ".Main" (ACTION_MAIN plus
     * CATEGORY_LAUNCHER), so it is found both as installed and as launchable; nonLocalizedLabel is
     * the label the rows show.
     */
    private static void addApp(String pkg, String label, boolean system) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** The names the list shows, each with "+" when its box is checked. */
    private static List<String> rows(RecyclerView list) {
        // Idling the main looper first lets posted adapter updates land. The measure and layout
        // pass at 1000 by 2000 then makes the RecyclerView bind children, which it does not do
        // without a layout. A box counts as checked only while it is visible, so screens that hide
        // the box read as plain names.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        // Children are read in layout order, top to bottom, which is the order the adapter shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CheckBox box = row.findViewById(R.id.check_box);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            rows.add(box.getVisibility() == View.VISIBLE && box.isChecked() ? name + "+" : name);
        }
        return rows;
    }

    @Test
    public void proxyAppListMarksTheSelectionAndSearchNarrowsIt() {
        store.encode("pref_per_app_proxy_set", new HashSet<>(Collections.singletonList("com.tube")));
        ProxyAppActivity activity = Robolectric.setupActivity(ProxyAppActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Selected first (stored set plus the default package), no system app, not this app.
        assertEquals(Arrays.asList("Tube+", "YouTube+", "Maps"), rows(list));

        EditText search = activity.findViewById(R.id.et_search);
        // The filter applies as the text changes, with no search action, and it ignores case: "ma"
        // matches only Maps.
        search.setText("ma");
        assertEquals(Collections.singletonList("Maps"), rows(list));
        // "tube" matches both Tube and YouTube; the IME search action keeps the same filter, and
        // checked apps stay first.
        search.setText("tube");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Tube+", "YouTube+"), rows(list));

        // The back button finishes the activity.
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickingAnAppStoresItInTheSelectionAndAgainRemovesIt() {
        // With nothing stored, only YouTube, the default package, is checked, and the unchecked
        // apps follow it.
        store.remove("pref_per_app_proxy_set");
        ProxyAppActivity activity = Robolectric.setupActivity(ProxyAppActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("YouTube+", "Maps", "Tube"), rows(list));

        // Child 1 is Maps. Its click adds com.maps to the stored set while keeping the YouTube
        // default, and it redraws Maps as checked without reordering the list.
        list.getChildAt(1).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.google.android.youtube", "com.maps")),
                store.decodeStringSet("pref_per_app_proxy_set"));
        assertEquals(Arrays.asList("YouTube+", "Maps+", "Tube"), rows(list));
        // A second click on the same row removes com.maps again, leaving only the default.
        list.getChildAt(1).performClick();
        assertEquals(Collections.singleton("com.google.android.youtube"), store.decodeStringSet("pref_per_app_proxy_set"));
    }

    @Test
    public void listedPackagesFromTheLoadedAppsJoinTheStoredSet() {
        store.encode("pref_per_app_proxy_set", new HashSet<>(Collections.singletonList("com.maps")));
        // subscribe completes within this call because the IO scheduler is immediate. The packages
        // passed to CallbackAdapter that are installed join the stored com.maps, the system app
        // com.settings included; not.installed is left out.
        AppRepository.loadApps(RuntimeEnvironment.getApplication(), false)
                .subscribe(new CallbackAdapter(Arrays.asList("com.tube", "com.settings", "not.installed")));
        assertEquals(new HashSet<>(Arrays.asList("com.maps", "com.tube", "com.settings")),
                store.decodeStringSet("pref_per_app_proxy_set"));
    }

    @Test
    public void proxyModeSwitchStoresPerAppProxyAndEditOpensTheAppList() {
        // The flag is stored off, so the switch must open unchecked.
        store.encode("pref_per_app_proxy", false);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ProxyModeFragment fragment = new ProxyModeFragment();
        fragment.show(host.getSupportFragmentManager(), "ProxyMode");
        shadowOf(Looper.getMainLooper()).idle();
        CustomSwitchView switchView = fragment.requireView().findViewById(R.id.switch_view);
        assertFalse(switchView.isChecked());
        // The background colour in the off state, kept to compare after toggling; this relies on
        // the switch background's current drawable being a GradientDrawable.
        int off = ((GradientDrawable) switchView.getBackground().getCurrent()).getColor().getDefaultColor();

        // Each click flips the check, the colour and the stored flag. Each decodeBool default is
        // the opposite of the expected value, so a missing key fails the assertion.
        switchView.performClick();
        assertTrue(switchView.isChecked());
        assertNotEquals(off, ((GradientDrawable) switchView.getBackground().getCurrent()).getColor().getDefaultColor());
        assertTrue(store.decodeBool("pref_per_app_proxy", false));
        switchView.performClick();
        assertFalse(switchView.isChecked());
        assertFalse(store.decodeBool("pref_per_app_proxy", true));

        // tv_edit starts ProxyAppActivity from the host. iv_close dismisses the dialog, and the
        // idle lets the removal run before the tag lookup.
        fragment.requireView().findViewById(R.id.tv_edit).performClick();
        assertEquals(ProxyAppActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        fragment.requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ProxyMode"));
    }

    @Test
    public void proxyModeSwitchShowsTheStoredState() {
        // A flag stored as true must show the switch checked as soon as the dialog opens.
        store.encode("pref_per_app_proxy", true);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ProxyModeFragment fragment = new ProxyModeFragment();
        fragment.show(host.getSupportFragmentManager(), "ProxyMode");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CustomSwitchView) fragment.requireView().findViewById(R.id.switch_view)).isChecked());
    }

    @Test
    public void startAppListShowsUserAppsAndAClickLaunchesOne() {
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The rows are sorted because this screen's order isn't asserted. Only user apps other
        // than this one appear, so Settings and Accelerator are absent.
        List<String> rows = rows(list);
        Collections.sort(rows);
        assertEquals(Arrays.asList("Maps", "Tube", "YouTube"), rows);

        // The child index is taken from a fresh unsorted read, since children keep the adapter's
        // order, not the sorted one.
        View maps = list.getChildAt(rows(list).indexOf("Maps"));
        maps.performClick();
        // The click launches the app by its package.
        assertEquals("com.maps", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void perAppProxyListShowsAllAppsAndHidesTheProgress() {
        store.encode("pref_per_app_proxy_set", new HashSet<>(Collections.singletonList("com.settings")));
        PerAppProxyActivity activity = Robolectric.setupActivity(PerAppProxyActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // This list includes the system app Settings, first and checked because it is the stored
        // selection. YouTube stays unchecked here, so this screen adds no default package; the
        // progress bar is gone once loading ends.
        assertEquals(Arrays.asList("Settings+", "Maps", "Tube", "YouTube"), rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.pb_waiting).getVisibility());

        // Child 2 is Tube, and its click adds com.tube to the stored set.
        list.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList("com.settings", "com.tube")), store.decodeStringSet("pref_per_app_proxy_set"));
    }

    @Test
    public void languageScreenMarksTheChosenLanguagesFrame() {
        // A stored app_language of 2 marks the third frame and its first child. Clicking the
        // second frame stores 4, so the stored values differ from the frames' positions.
        store.encode("app_language", 2);
        LanguageSetActivity activity = Robolectric.setupActivity(LanguageSetActivity.class);
        View first = activity.findViewById(R.id.first), second = activity.findViewById(R.id.second);
        View third = activity.findViewById(R.id.third);
        assertTrue(third.isSelected());
        assertTrue(((android.view.ViewGroup) third).getChildAt(0).isSelected());
        assertFalse(first.isSelected() || second.isSelected());

        second.performClick();
        assertEquals(4, store.decodeInt("app_language", 0));
        assertTrue(second.isSelected());
        // The mark moves: the old frame and its child are both cleared.
        assertFalse(third.isSelected() || ((android.view.ViewGroup) third).getChildAt(0).isSelected());
    }
}
