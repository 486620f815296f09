/*
 * Tests how a CallbackAdapter or CallbackTask behaves for each callback kind; the behaviour is
 * picked by the type of the wrapped object. The kinds covered are the gzip POST to the log
 * transport with its wait time and redirect, grouping metadata rows by id, critical-section work
 * (load, count, clean, reschedule), task continuations, event recording and fan-out, completing a
 * Crashlytics report task, and storing Remote Config fetch outcomes. A MockWebServer rule serves
 * the HTTP replies, and Robolectric supplies cursors, activities and SharedPreferences.
 */
package app.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.v2ray.ang.service.V2RayVpnService;
import com.v2ray.ang.ui.MainActivity;
import com.v2ray.ang.ui.RoutingSettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;

import app.dispatch.CallbackTask;
import app.dispatch.EventStore;
import app.ui.actions.ActionFragment;
import context.Item;
import events.Event;
import events.EventSource;
import json.JsonEncoder;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import slots.Slot;
import store.RouteStore;
import tasks.Task;
import tasks.TaskSource;
import tasks.Tasks;
import upload.Uploader;
import upload.WorkInitializer;

@RunWith(RobolectricTestRunner.class)
public class CallbackKindsTest {

    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * Builds a Task that has already failed with e, for testing the failure branches of the
     * continuations.
     */
    private static Task failed(Exception e) {
        Task task = new Task();
        task.setException(e);
        return task;
    }

    private TransportBackend.Response send(String apiKey) throws Exception {
        // The minimal encoder writes only the batch's log request list, so the sent body can be
        // compared exactly; an empty batch gives {"logRequest":[]}.
        JsonEncoder encoder = (value, writer) -> {
            writer.write("{\"logRequest\":" + ((BatchedLogRequest) value).getLogRequests() + "}");
            writer.flush();
        };
        // apiKey may be null; the second exchange below relies on this to check that the key
        // header is left off.
        TransportBackend.Request request = new TransportBackend.Request(server.url("/log").url(), apiKey,
                BatchedLogRequest.create(Collections.emptyList()));
        // When the adapter wraps a TransportBackend, apply sends the request and returns its
        // Response.
        return (TransportBackend.Response) new CallbackAdapter(new TransportBackend(5000, encoder)).apply(request);
    }

    @Test
    public void kind0PostsTheGzippedBatchAndReadsTheWaitOrTheRedirect() throws Exception {
        // The nextRequestWaitMillis value of 1500 in the reply must reach the Response unchanged.
        server.enqueue(new MockResponse().setBody("{\"nextRequestWaitMillis\":1500}"));
        TransportBackend.Response response = send("key-1");
        assertEquals(200, response.status);
        assertEquals(1500, response.nextRequestWaitMillis);
        RecordedRequest sent = server.takeRequest();
        assertEquals("key-1", sent.getHeader("X-Goog-Api-Key"));
        assertEquals("gzip", sent.getHeader("Content-Encoding"));
        // The body was sent gzip-compressed, so it is inflated before the comparison.
        Buffer body = new Buffer().readFrom(new GZIPInputStream(sent.getBody().inputStream()));
        assertEquals("{\"logRequest\":[]}", body.readUtf8());

        // A 302 reply's Location header is handed back as Response.redirect.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "http://other.example/log"));
        response = send(null);
        assertEquals(new URL("http://other.example/log"), response.redirect);
        // With a null key, the X-Goog-Api-Key header is omitted rather than sent empty.
        assertNull(server.takeRequest().getHeader("X-Goog-Api-Key"));

        // A 503 does not throw; its status is returned to the caller.
        server.enqueue(new MockResponse().setResponseCode(503));
        assertEquals(503, send(null).status);
    }

    @Test
    public void kind7GroupsTheMetadataRowsById() {
        // The rows for id 1 are split by a row for id 2, which shows that grouping does not rely
        // on sorted input.
        MatrixCursor rows = new MatrixCursor(new String[]{"id", "key", "value"});
        rows.addRow(new Object[]{1L, "a", "1"});
        rows.addRow(new Object[]{2L, "b", "2"});
        rows.addRow(new Object[]{1L, "c", "3"});
        Map<Long, Set<RouteStore.Entry>> byId = new HashMap<>();
        // The map given to the constructor is filled in place, and each id gets a set of
        // Entry(key, value, null).
        new CallbackAdapter(byId).apply(rows);
        // Id 1 collects both its rows, a and c. The contains call with a fresh Entry shows that
        // entries compare by value.
        assertEquals(2, byId.get(1L).size());
        assertTrue(byId.get(1L).contains(new RouteStore.Entry("c", "3", null)));
        assertEquals(Collections.singleton(new RouteStore.Entry("b", "2", null)), byId.get(2L));
    }

    @Test
    public void criticalSectionKindsLoadCleanCountAndReschedule() {
        // The casts choose whether the adapter runs a Loader or a Counter, and execute returns
        // that result.
        assertEquals("loaded", new CallbackAdapter((store.Loader) () -> "loaded").execute());
        assertEquals(7, new CallbackAdapter((store.Counter) () -> 7).execute());
        boolean[] cleaned = {false};
        // For an Uploader, execute calls its EventStore's cleanUp; the one-element array lets the
        // lambda record the call.
        new CallbackAdapter(new Uploader(() -> cleaned[0] = true)).execute();
        assertTrue(cleaned[0]);
        List<String> scheduled = new ArrayList<>();
        Item cct = new Item("cct");
        Item other = new Item("other");
        // Each loaded Item is scheduled in load order with attempt 1, which gives cct1 and then
        // other1.
        new CallbackAdapter(new WorkInitializer(() -> Arrays.asList(cct, other),
                (context, attempt) -> scheduled.add(context.backendName + attempt))).execute();
        assertEquals(Arrays.asList("cct1", "other1"), scheduled);
    }

    @Test
    public void taskKindsFillTheSlotCleanReportsReleaseTheLatchAndWrapTheConfig() throws Exception {
        Slot slot = new Slot();
        slots.Item component = new slots.Item() { };
        // For a Slot, handle stores the supplied component, and assertSame confirms it is that
        // same object.
        new CallbackAdapter(slot).handle(() -> component);
        assertSame(component, slot.value.get());

        File report = File.createTempFile("report", ".json");
        // For a ReportCleaner, then deletes a sent report's file and returns true; a failed task
        // returns false.
        CallbackAdapter cleaner = new CallbackAdapter(new reports.ReportCleaner());
        assertEquals(true, cleaner.then(Tasks.create(new CrashlyticsReportWithSessionId("s1", report))));
        assertFalse(report.exists());
        assertEquals(false, cleaner.then(failed(new Exception("not sent"))));

        CountDownLatch latch = new CountDownLatch(1);
        // The latch is counted down even for a failed task, so a waiter is released either way.
        new CallbackAdapter(latch).then(failed(new Exception()));
        assertEquals(0, latch.getCount());

        // For a FetchResponse, createTask returns a completed task that holds that same response.
        ConfigFetchHandler.FetchResponse fetched = new ConfigFetchHandler.FetchResponse(9L);
        assertSame(fetched, new CallbackAdapter(fetched).createTask(new config.ConfigRequest()).getResult());
    }

    @Test
    public void theRestartControlStartsTheVpnServiceAndTheRoutingTabsGetTheirTitles() throws Exception {
        MainActivity servers = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment is taken to be the ActionFragment whose root view acts as the restart
        // control.
        ActionFragment action = (ActionFragment) servers.getSupportFragmentManager().getFragments().get(0);
        action.requireView().performClick();
        // The service start is not immediate, so the loop polls up to 40 times at 25 ms intervals,
        // about one second, draining the main looper each time.
        for (int i = 0; i < 40 && shadowOf(servers.getApplication()).peekNextStartedService() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(V2RayVpnService.class.getName(),
                shadowOf(servers.getApplication()).getNextStartedService().getComponent().getClassName());

        // The routing screen's content root is a LinearLayout with three children, and the child
        // at index 1 reads Direct.
        RoutingSettingsActivity routing = Robolectric.buildActivity(RoutingSettingsActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) routing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Direct", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void callbackTaskRecordsEventsAndDropsFansOutEventsAndCompletesTheReportTask() {
        List<Object> recorded = new ArrayList<>();
        // The first lambda records the stored events; the second records each drop as
        // source:count:reason.
        EventStore store = new EventStore(events -> events.forEach(recorded::add),
                (count, reason, source) -> recorded.add(source + ":" + count + ":" + reason));
        // A list of events is stored as given, in order.
        new CallbackTask(store, Arrays.asList("e1", "e2")).runTask();
        Map<String, Integer> dropped = new LinkedHashMap<>();
        dropped.put("log-a", 3);
        // A map from log source to drop count is reported once per source, with the reason
        // INVALID_PAYLOD.
        new CallbackTask(store, dropped).runTask();
        assertEquals(Arrays.asList("e1", "e2", "log-a:3:" + LogEventDropped.Reason.INVALID_PAYLOD), recorded);

        List<String> order = new ArrayList<>();
        Event event = new Event() { };
        // Given two listeners, onEvent calls each one in argument order.
        new CallbackTask((EventSource.Listener) e -> order.add("first"), (EventSource.Listener) e -> order.add("second")).onEvent(event);
        assertEquals(Arrays.asList("first", "second"), order);

        CrashlyticsReportWithSessionId report = new CrashlyticsReportWithSessionId("s", new File("r"));
        TaskSource sent = new TaskSource();
        // A null error completes the TaskSource's task with the report, while a non-null error
        // fails it with that same exception.
        new CallbackTask(sent, report).onResult(null);
        assertSame(report, sent.task.getResult());
        TaskSource failed = new TaskSource();
        Exception why = new Exception("no transport");
        new CallbackTask(failed, report).onResult(why);
        assertSame(why, failed.task.getException());
    }

    @Test
    public void callbackTaskStoresEachFetchOutcome() {
        SharedPreferences metadata = RuntimeEnvironment.getApplication().getSharedPreferences("frc", Context.MODE_PRIVATE);
        // The handler writes its fetch metadata into these preferences, and the asserts read it
        // back.
        ConfigFetchHandler handler = new ConfigFetchHandler(metadata);
        Date start = new Date(1234L);
        Task ok = Tasks.create("config");
        // onFetchComplete returns the task it was given, unchanged.
        assertSame(ok, new CallbackTask(handler, start).onFetchComplete(ok));
        // A successful fetch stores status -1 and the start time of 1234 ms.
        assertEquals(-1, metadata.getInt("last_fetch_status", 0));
        assertEquals(1234L, metadata.getLong("last_fetch_time_in_millis", 0));
        // A throttled failure stores status 2.
        new CallbackTask(handler, start).onFetchComplete(failed(new FirebaseRemoteConfigFetchThrottledException("later")));
        assertEquals(2, metadata.getInt("last_fetch_status", 0));
        // Any other exception stores status 1.
        new CallbackTask(handler, start).onFetchComplete(failed(new Exception("offline")));
        assertEquals(1, metadata.getInt("last_fetch_status", 0));
        // A task with neither a result nor an exception leaves the status at 1.
        new CallbackTask(handler, start).onFetchComplete(new Task());
        assertEquals(1, metadata.getInt("last_fetch_status", 0));
    }
}
