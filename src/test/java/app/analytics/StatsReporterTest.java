/*
 * Robolectric tests for analytics reporting. Each event is sent through FirebaseAnalytics, and its
 * log line under the "FirebaseAnalytics" tag is read back as text and searched for name=value;
 * pairs. The tests cover the page and event prefixes with the common parameters, the userId taken
 * from the stored user JSON, the http report's fields and length caps, and the ROM version probe
 * for each manufacturer.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;
import com.video.unblock.free.accelerator.net.HttpResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import prefs.Prefs;
import romversion.VersionProbeTask;
import romversion.VersionState;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    /**
     * Returns the newest line under the tag. It throws when nothing was logged, because index -1
     * is out of range.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return items.get(items.size() - 1).msg;
    }

    @Test
    public void logEventSendsPageAndEventWithTheCommonParameters() {
        // The stored user JSON supplies userId 42, which the event must carry.
        Prefs.getMmkv().encode("user", "{\"retCode\":0,\"result\":{\"userID\":42,\"tokenID\":\"t\"}}");
        StatsReporter reporter = new StatsReporter(FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()));
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "menu");

        // Page and event names get the p_ and i_ prefixes and are joined with an underscore,
        // giving the event name p_about_i_update.
        reporter.logEventWithParams("about", "update", extra);

        String event = lastEvent();
        assertTrue(event, event.startsWith("p_about_i_update {"));
        // Each expected pair ends in ';', so a longer value such as userId=420 cannot match by
        // prefix. timezone is matched by its key alone because its value is not fixed here.
        for (String part : new String[]{"page=p_about;", "event=i_update;", "from=menu;", "userId=42;",
                "channel=google;", "network=NET_TYPE_2G;", "timezone=", "versionName=1.1.1.20;", "versionCode=20;"}) {
            assertTrue(part + " in " + event, event.contains(part));
        }
    }

    @Test
    public void userIdIsZeroWhenTheStoredUserIsNotJson() {
        // A stored user that is not JSON must not throw; userId falls back to 0.
        Prefs.getMmkv().encode("user", "not json");
        ParametersBuilder params = new ParametersBuilder();
        CommonParams.addParams(params, true);
        assertEquals(0L, params.getBundle().getLong("userId"));
        // referrerUrl must be left out entirely rather than set to an empty value.
        assertFalse(params.getBundle().containsKey("referrerUrl"));
    }

    @Test
    public void reportHttpTakesRetCodeAndRetMsgFromAJsonBody() {
        // The third value, srv-1, must surface as the report's "a" field.
        HttpRequestConfig.ResponseInfo info = new HttpRequestConfig.ResponseInfo("1.2.3.4", "h2", "srv-1", "r", false);
        // The JSON body is parsed. "c" joins the status with the retCode pair, "re" takes retMsg,
        // "f" repeats the status 200, and "t" takes the 12 passed here.
        StatsReporter.reportHttp(200, "https://api/x", HttpResultCallback.HttpDownloaderResult.eNone,
                "{\"retCode\":1005,\"retMsg\":\"busy\"}", 12, info);
        String event = lastEvent();
        assertTrue(event, event.startsWith("http {"));
        assertTrue(event, event.contains("http_url=https://api/x;"));
        // These fields sit inside a string value of the event, which is why the quotes around
        // retCode appear escaped.
        for (String field : new String[]{"\"c\":\"200 \\\"retCode\\\":1005\"", "\"re\":\"busy\"", "\"a\":\"srv-1\"", "\"f\":200", "\"t\":12"}) {
            assertTrue(field + " in " + event, event.contains(field));
        }
    }

    @Test
    public void reportHttpCutsAPlainBodyTo80AndTheParamsTo100Characters() {
        StringBuilder body = new StringBuilder();
        // Thirty copies of ten letters make a 300-character body that is not JSON, so it is
        // handled as plain text.
        for (int i = 0; i < 30; i++) body.append("abcdefghij");
        StatsReporter.reportHttp(502, "u", HttpResultCallback.HttpDownloaderResult.eNone,
                body.toString(), 5, HttpRequestConfig.ResponseInfo.EMPTY);
        String event = lastEvent();
        // The offset 12 skips the length of "http_params=", and the value runs to the next ';'.
        String params = event.substring(event.indexOf("http_params=") + 12, event.indexOf(';', event.indexOf("http_params=")));
        // The whole params value is cut to exactly 100 characters.
        assertEquals(100, params.length());
        // An 81-character slice of the body must not appear, which shows that at most the first 80
        // body characters were kept.
        assertFalse(params, params.contains(body.substring(0, 81)));
    }

    @Test
    public void romVersionComesFromTheFirstMatchingSourcesProperty() {
        // VersionProbeTask reads the manufacturer on each run and overwrites the static
        // VersionState.version, so a fresh task per manufacturer suffices.
        ShadowBuild.setManufacturer("vivo");
        new VersionProbeTask().run();
        assertEquals("PD2001_A_1.0.0", VersionState.version);

        ShadowBuild.setManufacturer("OPPO");
        new VersionProbeTask().run();
        assertEquals("CPH2127_11_A.20", VersionState.version);

        // A manufacturer without a brand-specific source must still yield a version string.
        ShadowBuild.setManufacturer("Acme");
        new VersionProbeTask().run();
        assertEquals("eng.1.0.20260101", VersionState.version);
    }
}
