/*
 * Exercises the server-config request path end to end under Robolectric. Each test points the
 * service at a local endpoint: the stub API server, an OkHttp MockWebServer, or that mock server
 * acting as an HTTP proxy for fake API hosts. It then subscribes to the returned RxJava Observable
 * and inspects either the emitted bean or the HttpDownloaderResult carried by the
 * HttpResultException on the error path. State shared through singletons and JVM-wide system
 * properties is reset around every test: the cached clients are nulled before, and the base-URL
 * and proxy properties are cleared after. It also checks key parsing in ParameterizedUrl,
 * inflation of bodies marked X-ENC: G, and the signing headers on API-host queries.
 */
package app.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;
import com.video.unblock.free.accelerator.net.HttpResultCallback.HttpDownloaderResult;
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean;
import com.video.unblock.free.accelerator.repository.exception.HttpResultException;
import com.vv51.mvbox.toolkit.ToolKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import apiserver.ApiServer;
import app.device.ClipboardHelper;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import rx.Observable;
import rx.observers.TestSubscriber;
import tools.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigServiceTest {

    /**
     * As a JUnit rule the mock server is started before each test and shut down after it, so every
     * test gets a fresh response queue and request count.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * JUnit builds a new test instance for each test, so this service is never shared between
     * tests.
     */
    private final ServerConfigService service = new ServerConfigService();

    @Before
    public void freshClients() {
        // Both cached clients on the shared HttpRequestConfig singleton are cleared before each
        // test so no client from an earlier test carries over.
        HttpRequestConfig.instance.primaryClient = HttpRequestConfig.instance.secondaryClient = null;
    }

    @After
    public void clearSettings() {
        // System properties are JVM-wide, so clearing them here keeps one test's base URL or proxy
        // from reaching later tests.
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Subscribes and blocks up to ten seconds for completion or an error; if neither arrives in
     * time the subscriber is still returned, and the caller's assertions on its events then fail.
     */
    private static <T> TestSubscriber<T> run(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        subscriber.awaitTerminalEvent(10, TimeUnit.SECONDS);
        return subscriber;
    }

    private static HttpDownloaderResult failure(Observable<?> observable) {
        // Takes the first error event and casts it, so a caller fails with an index or cast
        // exception when the request succeeded or failed with another exception type; the result
        // field is the failure category the tests compare.
        return ((HttpResultException) run(observable).getOnErrorEvents().get(0)).result;
    }

    /** Sends requests for the fake API hosts to the mock server, as an HTTP proxy. */
    private void proxyThroughMockServer() {
        // The JVM's default ProxySelector reads these properties, so plain-HTTP requests to any
        // host reach the mock server, whose recorded request line then holds the absolute URL.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Test
    public void subscriberGetsTheServerListFromTheApiServer() throws Exception {
        // Port 0 lets the OS pick a free port, which the base-URL property set next carries.
        HttpServer api = ApiServer.start(0, Paths.get("stubs/apiserver/servers.json"));
        try {
            System.setProperty(ApiFactory.BASE_URL_PROPERTY, "http://localhost:" + api.getAddress().getPort());
            TestSubscriber<ServerConfigListBean> subscriber = run(new ServerConfigService().getServerConfigList());
            subscriber.assertNoErrors();
            ServerConfigListBean list = subscriber.getOnNextEvents().get(0);
            assertTrue(list.isSuccess());
            assertEquals(3, list.getResult().size());
            assertEquals("Local A", list.getResult().get(0).getLinkName());
            // The second server entry must hold a V2Ray config mentioning port 10802, one of the
            // ports the line-list dialog test listens on.
            assertTrue(list.getResult().get(1).getConfig().getGlobal().getV2rayConfig().contains("10802"));
            subscriber.assertCompleted();
        } finally {
            // Stopping with zero delay in finally releases the port even when an assertion fails.
            api.stop(0);
        }
    }

    @Test
    public void httpErrorStatusesBecomeResultErrors() {
        // A 504 status must map to the timeout result rather than to a generic failure.
        server.enqueue(new MockResponse().setResponseCode(504));
        assertEquals(HttpDownloaderResult.eNetworkTimeOut, failure(service.request(server.url("/list").toString(), ServerConfigListBean.class)));
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) AcceleratorApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with eNetworkFailure, and the zero request
        // count shows nothing reached the server.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(HttpDownloaderResult.eNetworkFailure, failure(service.request(server.url("/list").toString(), ServerConfigListBean.class)));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void anEmptyUrlIsIllegal() {
        assertEquals(HttpDownloaderResult.eUrlIllegal, failure(service.request("", ServerConfigListBean.class)));
    }

    @Test
    public void retCode1005FromTheApiHostIsANetworkFailure() {
        proxyThroughMockServer();
        // The request targets a fake API host through the proxy; a 200 response whose JSON carries
        // retCode 1005 must still end as eNetworkFailure.
        server.enqueue(new MockResponse().setBody("{\"retCode\": 1005, \"retMsg\":\"busy\"}"));
        assertEquals(HttpDownloaderResult.eNetworkFailure, failure(service.request("http://api.accelerator.example/v1/server/list?parameter=x", ServerConfigListBean.class)));
    }

    /** A one-line server list, deflated as the API sends it with X-ENC: G. */
    private static byte[] deflatedList() {
        // Default Deflater output is zlib-wrapped. 256 bytes is ample for this short JSON, so one
        // deflate call after finish writes the whole stream, and copyOf trims the buffer to the
        // byte count it returned.
        Deflater deflater = new Deflater();
        deflater.setInput("{\"retCode\":0,\"result\":[{\"resourceID\":7,\"linkName\":\"D\"}]}".getBytes());
        deflater.finish();
        byte[] packed = new byte[256];
        return Arrays.copyOf(packed, deflater.deflate(packed));
    }

    @Test
    public void aDeflatedBodyIsInflated() {
        server.enqueue(new MockResponse().setHeader("X-ENC", "G").setBody(new Buffer().write(deflatedList())));
        ServerConfigListBean list = run(service.request(server.url("/list").toString(), ServerConfigListBean.class)).getOnNextEvents().get(0);
        assertEquals("D", list.getResult().get(0).getLinkName());
        // The body carries no speed, so the expected 9999 comes from the client side, not from the
        // server.
        assertEquals(9999, list.getResult().get(0).getSpeed());
    }

    @Test
    public void aTruncatedDeflatedBodyEndsTheRequest() {
        byte[] packed = deflatedList();
        // Only the first half of the compressed bytes is sent, so inflation cannot complete. The
        // test requires only that the Observable terminates, by completing or by an error, rather
        // than hanging.
        server.enqueue(new MockResponse().setHeader("X-ENC", "G").setBody(new Buffer().write(packed, 0, packed.length / 2)));
        run(service.request(server.url("/list").toString(), ServerConfigListBean.class)).assertTerminalEvent();
    }

    @Test
    public void modeThreeReadsTheKeysToTheEndWhenTheBraceIsNotClosed() {
        // With mode 3 an unclosed brace still yields the rest split at commas with spaces trimmed,
        // so "{a, b" gives a and b. A bare "{" or an empty value gives an empty key list rather
        // than an exception.
        assertEquals(Arrays.asList("a", "b"), new ParameterizedUrl("http://h/x?parameter={a, b", 3).paramKeys.keys);
        assertTrue(new ParameterizedUrl("http://h/x?parameter={", 3).paramKeys.keys.isEmpty());
        assertTrue(new ParameterizedUrl("http://h/x?parameter=", 3).paramKeys.keys.isEmpty());
    }

    @Test
    public void apiHostQueriesAreSignedAndTheParameterEncrypted() throws Exception {
        proxyThroughMockServer();
        server.enqueue(new MockResponse().setBody("{\"retCode\":0}"));
        // The query mixes an upper-case name, a plus, a tilde, an asterisk and a key without a
        // value, which pins down both sorting and encoding in the signature.
        run(service.request("http://api.service.example/v1/sign?B=2&a=x+y~*&c", ServerConfigListBean.class)).assertNoErrors();
        RecordedRequest request = server.takeRequest();
        AcceleratorApplication app = AcceleratorApplication.instance;
        // The timestamp is read back from the request so the expected signature uses the same x-ts
        // the client sent.
        String ts = request.getHeader("x-ts");
        // Sorted by lower-cased name, values decoded and re-encoded ("~" kept, "*" as %2A).
        String signed = ClipboardHelper.getSignPrefix(app) + ts + "a=x%20y~%2A&B=2&c=" + ToolKit.e(app).f();
        // x-key must equal HashUtil.hash of the sign prefix, timestamp, canonical query and
        // ToolKit suffix joined with no separators.
        assertEquals(HashUtil.hash(signed), request.getHeader("x-key"));
        // Through a proxy the request line holds the absolute URL, so its second space-separated
        // token parses as a full HttpUrl.
        HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
        String key = ToolKit.e(app).a(request.getHeader("AES-KEY"));
        // The original query text, plus sign and all, must come back from the single parameter
        // value together with the key derived from the AES-KEY header, while the path stays
        // unchanged.
        assertEquals("B=2&a=x+y~*&c", ToolKit.e(app).c(url.queryParameter("parameter"), key));
        assertEquals("/v1/sign", url.encodedPath());
        // Both headers carry the version; the About screen test expects the same version text.
        assertEquals("1.1.1.20", request.getHeader("X-VER"));
        assertTrue(request.getHeader("User-Agent").contains(" 1.1.1 rv:20 ("));
    }
}
