/*
 * Tests the v2ray server screens against the shared ServerStore singleton and MMKV under
 * Robolectric. Helpers write subscriptions as Gson JSON into the store's subscription storage,
 * read raw config text from the SERVER_RAW MMKV instance, and open activities with one string
 * extra. Deletion goes through a click on the screen's content view and the positive button of the
 * confirm dialog. The tests cover deleting servers and subscriptions, the subscription list and
 * its edit link, scrolling to the last server row, and importing a file as a custom config.
 */
package com.v2ray.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.v2ray.ang.dto.ServerConfig;
import com.v2ray.ang.dto.SubscriptionItem;
import com.video.unblock.free.accelerator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import java.util.List;

import app.dispatch.CallbackTask;
import app.storage.ServerStore;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

    private final ServerStore store = ServerStore.INSTANCE;

    private void subscribe(String id, String remarks, String url) {
        store.subStorage().encode(id, new Gson().toJson(new SubscriptionItem(remarks, url)));
    }

    private static String raw(String guid) {
        // Opens the raw-config store by its ID in multi-process mode with no crypt key.
        return MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE, null).decodeString(guid);
    }

    private static View content(Activity activity) {
        // The first child of android.R.id.content is the root view the activity set; the delete
        // tests click it and the list test casts it to RecyclerView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static <T extends Activity> T open(Class<T> screen, String key, String value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    private static void deleteAndConfirm(Activity activity) {
        // The click brings up the confirm dialog. Pressing its positive button and idling the
        // looper lets the deletion and finish run before the caller checks.
        content(activity).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bothServerEditorsDeleteTheirServerOnConfirmation() {
        // Both editors go through the same steps, each with a fresh guid and a second server that
        // must survive.
        for (Class<? extends Activity> editor : List.of(ServerActivity.class, ServerCustomConfigActivity.class)) {
            String guid = store.importConfig("{\"outbounds\":[]}");
            String other = store.importConfig("{}");
            Activity activity = open(editor, "guid", guid);
            deleteAndConfirm(activity);
            assertNull(store.decodeServerConfig(guid));
            // Deletion must remove both the decoded config and the raw text kept under that guid.
            assertNull(raw(guid));
            assertNotNull(store.decodeServerConfig(other));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void subEditDeletesTheSubscriptionAndEveryServerUnderIt() {
        subscribe("sub1", "Home", "https://sub.example/1");
        store.encodeServerConfig("a", new ServerConfig("VMESS", "sub1", "a"));
        store.encodeServerConfig("b", new ServerConfig("VMESS", "sub1", "b"));
        store.encodeServerConfig("c", new ServerConfig("VMESS", "sub2", "c"));
        // Server d is a custom config with an empty subId, the case removeBySubId("") checks
        // below.
        store.encodeServerConfig("d", new ServerConfig(ServerConfig.CUSTOM, "", "d"));

        Activity activity = open(SubEditActivity.class, "subId", "sub1");
        deleteAndConfirm(activity);
        assertNull(store.subStorage().decodeString("sub1"));
        // Only servers under sub1 go: c belongs to sub2 and d has no subscription. Sorting makes
        // the check independent of store order.
        assertEquals(List.of("c", "d"), store.serverGuids().stream().sorted().toList());
        assertTrue(activity.isFinishing());

        // Removing by an empty subId deletes nothing, so both remaining servers stay.
        store.removeBySubId("");
        assertEquals(2, store.serverGuids().size());
    }

    @Test
    public void subscriptionListShowsRemarksAndUrlAndEditOpensTheEditor() {
        subscribe("sub1", "Home", "https://sub.example/1");
        subscribe("sub2", "Work", "https://sub.example/2");
        SubSettingActivity activity = Robolectric.buildActivity(SubSettingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) content(activity);
        list.measure(0, 0);
        // Laying out into a 1000 by 2000 box makes the RecyclerView bind its rows so getChildAt
        // returns them.
        list.layout(0, 0, 1000, 2000);

        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Work", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("https://sub.example/2", ((TextView) second.findViewById(R.id.tv_url)).getText().toString());
        second.findViewById(R.id.layout_edit).performClick();
        // The edit control starts SubEditActivity with the row's id as the subId extra, the same
        // extra the delete test opens it with.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("sub2", editor.getStringExtra("subId"));
    }

    @Test
    public void theSixthServerRowCanBeScrolledTo() {
        for (int i = 0; i < 6; i++) store.importConfig("{\"outbounds\":[]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup servers = activity.findViewById(R.id.servers);
        // The servers group holds the import control first and then one row per server, so its
        // last child is the sixth server.
        View sixth = servers.getChildAt(servers.getChildCount() - 1);
        // With immediate true the scrolling parent is asked to bring the whole row into view at
        // once; the row must then have a visible area.
        sixth.requestRectangleOnScreen(new Rect(0, 0, sixth.getWidth(), sixth.getHeight()), true);
        assertTrue(sixth.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void importStoresTheTextAsACustomServerConfigThatOpensInItsEditor() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null and blank text are ignored, so no server is stored.
        activity.importText(null);
        activity.importText(" ");
        assertTrue(store.serverGuids().isEmpty());

        // The import control asks for a file; on API 33+ it reads it with no permission asked (CallbackTask kind 6).
        Uri file = Uri.parse("content://files/config.json");
        // The shadow content resolver answers this URI with the JSON bytes, which the import then
        // reads.
        shadowOf(activity.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("{\"outbounds\":[]}".getBytes()));
        ViewGroup screen = activity.findViewById(R.id.servers);
        screen.getChildAt(0).performClick();
        // The import control starts an activity for result; handing back RESULT_OK with the file
        // URI as data completes the pick.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
        String guid = store.serverGuids().get(0);
        // Imported text is stored as a CUSTOM config, with the exact text kept in the raw store.
        assertEquals(ServerConfig.CUSTOM, store.decodeServerConfig(guid).getConfigType());
        assertEquals("{\"outbounds\":[]}", raw(guid));

        // The newest server is the last row, and tapping it opens ServerCustomConfigActivity with
        // its guid.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerCustomConfigActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(guid, editor.getStringExtra("guid"));

        // Calling the task directly with false shows a Permission denied toast and adds no server,
        // leaving exactly one.
        new CallbackTask(activity, file).call(false);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.serverGuids().size());
    }
}
