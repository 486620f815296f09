/*
 * Adapts one object to many callback interfaces: a log-upload HTTP client, storage and scheduling
 * steps, Rx and LiveData handlers that update screens and saved preferences, and a mapper that
 * turns native or HTTP status codes into download results. Each constructor fixes the final pair
 * kind and target, and no other state is shared. Each interface method switches on kind and casts
 * target to the type that kind's constructor took. An instance should only be registered for the
 * interface its kind belongs to. The one exception to the switch is handle, which does not look at
 * kind.
 */
package app.backend;

import app.dialog.PrivacyStateDialog;
import app.helpers.AppFilter;
import app.helpers.UrlUtil;
import app.serverselect.ServerSelectFragment;
import app.splash.PrivacyDialogListener;
import app.splash.SplashTimerTask;
import app.ui.actions.ActionFragment;

import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.android.datatransport.cct.internal.LogResponse;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.encoders.EncodingException;
import com.tencent.mmkv.MMKV;
import com.v2ray.ang.dto.AppInfo;
import com.v2ray.ang.service.V2RayServiceManager;
import com.v2ray.ang.ui.RoutingSettingsActivity;
import com.video.unblock.free.accelerator.language.LanguageSetActivity;
import com.video.unblock.free.accelerator.net.HttpCallHandler;
import com.video.unblock.free.accelerator.net.HttpNativeCall$Status$ERROR_CODE;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;
import com.video.unblock.free.accelerator.net.HttpResultCallback;
import com.video.unblock.free.accelerator.proxyapp.ProxyAppActivity;
import com.video.unblock.free.accelerator.splash.SplashActivity;
import com.video.unblock.free.accelerator.startapp.StartAppActivity;

import logchannel.LogChannel;
import kotlin.jvm.internal.Intrinsics;
import config.ConfigRequest;
import context.Item;
import databinding.LanguageBinding;
import deferred.Future;
import deferred.Provider;
import rx.functions.Action1;
import json.JsonEncoder;
import layout.FragmentServerSelectBinding;
import kotlin.Lazy;
import logging.Logger;
import logcenter.Log2;
import prefs.Prefs;
import applist.AppListAdapter;
import reports.ReportCleaner;
import reports.ThreadPools;
import schema.Table;
import slots.Slot;
import startapps.StartAppAdapter;
import store.Counter;
import store.Loader;
import store.RouteStore;
import tasks.Completion;
import tasks.Continuation;
import tasks.Task;
import tasks.Tasks;
import upload.Uploader;
import upload.WorkInitializer;
import app.util.SpeedUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A method called on an instance of the wrong kind still runs its default branch and casts target
 * to that branch's type. For example, calling then on a kind 0 instance casts a TransportBackend
 * to CountDownLatch and throws ClassCastException.
 */
public final class CallbackAdapter
        implements SynchronizationGuard.CriticalSection<Object>,
                RouteStore.Listener,
                Provider.Callback,
                Continuation,
                Completion,
                Action1<Object>,
                TabLayoutMediator.TabConfigurationStrategy,
                Observer,
                HttpRequestConfig.ResultListener {
    // Selects which of the callbacks this instance performs.
    public final int kind;
    /**
     * Holds the object passed to the constructor. Each branch casts it back to the type that goes
     * with kind, so kind and target must always come from the same constructor.
     */
    public final Object target;

    /**
     * Task continuation. For kind 9 it returns whether the crash-report task succeeded, and on
     * success it tries to delete the report's file. For every other kind it counts down the latch
     * held as target and returns null.
     */
    @Override
    public Object then(Task task) {
        switch (kind) {
            case 9: {
                ReportCleaner cleaner = (ReportCleaner) target;
                Objects.requireNonNull(cleaner);
                boolean success;
                if (task.isSuccessful()) {
                    CrashlyticsReportWithSessionId report =
                            (CrashlyticsReportWithSessionId) task.getResult();
                    File reportFile = report.getReportFile();
                    if (reportFile.delete()) {
                        reportFile.getPath();
                    } else {
                        reportFile.getPath();
                    }
                    // Success stays true whether or not the file delete worked; only a failed task
                    // yields false.
                    success = true;
                } else {
                    task.getException();
                    success = false;
                }
                return success;
            }
            default: {
                CountDownLatch latch = (CountDownLatch) target;
                ExecutorService executor = ThreadPools.executor;
                // Each completed task lowers the latch count by one, and threads awaiting the
                // latch go on once it reaches zero.
                latch.countDown();
                return null;
            }
        }
    }

    /**
     * Kind 0 posts one log batch over HTTP and turns the outcome into a Response. Other kinds fold
     * cursor rows into the target map. Any throwable, checked or not, leaves through rethrow
     * without being wrapped.
     */
    @Override
    public Object apply(Object input) {
        try {
            switch (kind) {
                case 0: {
                    TransportBackend backend = (TransportBackend) target;
                    TransportBackend.Request request = (TransportBackend.Request) input;
                    final String TAG = "CctTransportBackend";
                    // Connecting may take up to 30 seconds. The read timeout is not fixed here but
                    // comes from the backend.
                    final int CONNECT_TIMEOUT = 30 * 1000;
                    Objects.requireNonNull(backend);
                    Logging.i(TAG, "Making request to: %s", request.url);
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed automatically, so that a 301, 302 or 307 below
                    // can be handed back with its Location.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent",
                            String.format("datatransport/%s android/", new Object[] { "3.1.2" }));
                    // The request body is gzip-compressed JSON. Accept-Encoding lets the server
                    // reply in gzip, and that reply is decompressed at the reading step below.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The key header is sent only when the request carries one.
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Behaves like nested try-with-resources. The gzip stream is closed before the
                    // raw output stream. If a close fails after an earlier error, that close error
                    // is attached to the first one as suppressed.
                    try {
                        OutputStream os = connection.getOutputStream();
                        try {
                            GZIPOutputStream gzipStream = new GZIPOutputStream(os);
                            try {
                                BatchedLogRequest payload = request.payload;
                                ((JsonEncoder) backend.encoder).encode(payload,
                                        new BufferedWriter(new OutputStreamWriter(gzipStream)));
                            } catch (Throwable ex) {
                                try {
                                    gzipStream.close();
                                } catch (Throwable suppressed) {
                                    ex.addSuppressed(suppressed);
                                }
                                throw ex;
                            }
                            // Closing the gzip stream writes out its remaining data and trailer.
                            // This has to happen before getResponseCode sends the request.
                            gzipStream.close();
                        } catch (Throwable ex) {
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (Throwable suppressed) {
                                    ex.addSuppressed(suppressed);
                                }
                            }
                            throw ex;
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (ConnectException | UnknownHostException ex) {
                        Logging.e(TAG, "Couldn't open connection, returning with 500", ex);
                        return new TransportBackend.Response(500, null, 0L);
                    } catch (EncodingException | IOException ex) {
                        Logging.e(TAG, "Couldn't encode request, returning with 400", ex);
                        return new TransportBackend.Response(400, null, 0L);
                    }
                    int statusCode = connection.getResponseCode();
                    Logging.i(TAG, "Status Code: %d", statusCode);
                    String contentType = connection.getHeaderField("Content-Type");
                    Logging.i(TAG, "Content-Type: %s", contentType);
                    String contentEncoding = connection.getHeaderField("Content-Encoding");
                    Logging.i(TAG, "Content-Encoding: %s", contentEncoding);
                    // A redirect returns the new URL and a zero wait. If Location is missing or
                    // malformed, the URL constructor throws.
                    if (statusCode == 302 || statusCode == 301 || statusCode == 307) {
                        String location = connection.getHeaderField("Location");
                        return new TransportBackend.Response(statusCode, new URL(location), 0L);
                    }
                    // Any other non-200 status, for example 404, gives Response(404, null, 0) and
                    // the body is not read.
                    if (statusCode != 200) {
                        return new TransportBackend.Response(statusCode, null, 0L);
                    }
                    // The body is decompressed only when the server labels it gzip. Both streams
                    // are closed when the block ends.
                    try (InputStream inputStream = connection.getInputStream();
                            InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                    ? new GZIPInputStream(inputStream)
                                    : inputStream) {
                        // The next allowed upload delay comes from the JSON reply, not from a
                        // header.
                        long nextRequestWaitMillis =
                                LogResponse.fromJson(new BufferedReader(new InputStreamReader(stream))).getNextRequestWaitMillis();
                        return new TransportBackend.Response(statusCode, null, nextRequestWaitMillis);
                    }
                }
                // Kind 7. Column 0 is a rule id, and columns 1 and 2 form one Entry. Rows with the
                // same id share a set. For example, rows (5,a,b) and (5,c,d) give the map {5:
                // {Entry(a,b), Entry(c,d)}}.
                default: {
                    Map patchMap = (Map) target;
                    Cursor cursor = (Cursor) input;
                    Table patchTable = RouteStore.table;
                    // Reading starts from the cursor's current position, so a cursor already at
                    // its end adds nothing.
                    while (cursor.moveToNext()) {
                        long ruleId = cursor.getLong(0);
                        // The id is boxed to Long, so later lookups in this map need Long keys,
                        // not Integer.
                        Set entries = (Set) patchMap.get(ruleId);
                        if (entries == null) {
                            entries = new HashSet();
                            patchMap.put(ruleId, entries);
                        }
                        entries.add(new RouteStore.Entry(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body run inside the synchronization guard. Kind 1 returns the loader's result, kind 2 cleans
     * the event store, and kind 3 returns the counter's next value. The default branch, reached by
     * kind 4, reschedules every stored context and passes 1 as the second argument.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 1:
                return ((Loader) target).load();
            case 2:
                ((Uploader) target).eventStore.cleanUp();
                return null;
            case 3:
                return ((Counter) target).next();
            default: {
                WorkInitializer initializer = (WorkInitializer) target;
                for (Item context : initializer.store.loadAll()) {
                    initializer.scheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }

    /**
     * Stores the provider's current value into the slot's holder. This runs the same way for every
     * kind.
     */
    @Override
    public void handle(Future provider) {
        ((Slot) target).value.set((slots.Item) provider.get());
    }

    /**
     * Rx action. Kind 12 restarts the service, kinds 17 and 19 install a freshly loaded app list,
     * and the default branch, reached by kind 20, saves package names.
     */
    @Override
    public void call(Object obj) {
        switch (kind) {
            case 12: {
                ActionFragment fragment = (ActionFragment) target;
                Long it = (Long) obj;
                // The emitted Long is ignored. The service is started with the fragment's host,
                // and only then is the host reloaded.
                V2RayServiceManager.INSTANCE.startV2Ray(fragment.host);
                fragment.host.reload();
                return;
            }
            case 17: {
                ProxyAppActivity activity = (ProxyAppActivity) target;
                List list = (List) obj;
                int id = ProxyAppActivity.ID;
                // The list is kept on the activity and a new adapter replaces any earlier one, so
                // each emission rebuilds the whole list view.
                activity.appList = list;
                activity.adapter = new AppListAdapter(list, activity);
                activity.binding.recyclerView.setAdapter(activity.adapter);
                return;
            }
            case 19: {
                StartAppActivity activity = (StartAppActivity) target;
                ArrayList list = (ArrayList) obj;
                int id = StartAppActivity.ID;
                activity.appList = list;
                activity.adapter = new StartAppAdapter(list, activity);
                activity.binding.recyclerView.setAdapter(activity.adapter);
                return;
            }
            // The target list holds package names. Each emitted AppInfo whose package name is in
            // that list gets added to the saved string set under pref_per_app_proxy_set.
            default: {
                List list = (List) target;
                ArrayList it = (ArrayList) obj;
                AppFilter appFilter = AppFilter.INSTANCE;
                Iterator it2 = it.iterator();
                while (it2.hasNext()) {
                    AppInfo info = (AppInfo) it2.next();
                    if (list.contains(info.getPackageName())) {
                        String packageName = info.getPackageName();
                        Prefs prefs = Prefs.INSTANCE;
                        // The MMKV store is obtained lazily and may be null. The set is read again
                        // for each matching app, so each write includes the names added earlier.
                        // For example, target [a,b] with apps a, b and c leaves a and b added.
                        Lazy mmkvLazy = (Lazy) Prefs.mmkvLazy;
                        MMKV mmkv = (MMKV) mmkvLazy.getValue();
                        Set<String> set;
                        if (mmkv == null) {
                            set = null;
                        } else {
                            set = mmkv.decodeStringSet("pref_per_app_proxy_set");
                        }
                        // A missing store or key starts a new LinkedHashSet, which keeps package
                        // names in the order they were added.
                        if (set == null) {
                            set = new LinkedHashSet<>();
                        }
                        set.add(packageName);
                        MMKV mmkvForWrite = (MMKV) mmkvLazy.getValue();
                        // Without a store the name is not saved, and the loop moves on to the next
                        // app.
                        if (mmkvForWrite == null) {
                            continue;
                        }
                        mmkvForWrite.encode("pref_per_app_proxy_set", set);
                    }
                }
                return;
            }
        }
    }

    /**
     * LiveData observer. Kind 14 marks the chosen language frame, kind 15 switches between two
     * icons, and the default branch, reached by kind 18, chooses between the privacy dialog and a
     * delayed splash step.
     */
    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 14: {
                LanguageSetActivity languageSetActivity = (LanguageSetActivity) target;
                Integer it = (Integer) obj;
                int i2 = LanguageSetActivity.ID;
                FrameLayout frameLayout = null;
                // The values map unevenly: 1 to first, 2 to third, 3 to fourth, 4 to second. Any
                // other value leaves frameLayout null, so every frame ends up deselected.
                switch (it.intValue()) {
                    case 1: frameLayout = languageSetActivity.binding.first; break;
                    case 2: frameLayout = languageSetActivity.binding.third; break;
                    case 3: frameLayout = languageSetActivity.binding.fourth; break;
                    case 4: frameLayout = languageSetActivity.binding.second; break;
                }
                LanguageBinding binding = languageSetActivity.binding;
                Objects.requireNonNull(binding);
                // All four frames are visited. Each frame and each of its direct children get the
                // same selected state, true only for the chosen frame.
                Iterator<FrameLayout> it2 = SpeedUtils.asList(new FrameLayout[] {
                        binding.first, binding.second, binding.third, binding.fourth }).iterator();
                while (it2.hasNext()) {
                    FrameLayout layout = it2.next();
                    boolean z = Intrinsics.areEqual(layout, frameLayout);
                    layout.setSelected(z);
                    int i3 = 0;
                    while (i3 < layout.getChildCount()) {
                        int i4 = i3 + 1;
                        View childAt = layout.getChildAt(i3);
                        // getChildAt returns null only for an index out of range, and the loop
                        // bounds keep the index in range.
                        if (childAt == null) {
                            throw new IndexOutOfBoundsException();
                        }
                        childAt.setSelected(z);
                        i3 = i4;
                    }
                }
                return;
            }
            case 15: {
                ServerSelectFragment serverSelectFragment = (ServerSelectFragment) target;
                Boolean it = (Boolean) obj;
                int i2 = ServerSelectFragment.ID;
                FragmentServerSelectBinding binding = serverSelectFragment.binding;
                Objects.requireNonNull(binding);
                ImageView imageView = (ImageView) binding.leftIcon;
                // The two icons always get opposite states: true selects the left icon and false
                // selects the right.
                imageView.setSelected(it.booleanValue());
                FragmentServerSelectBinding currentBinding = serverSelectFragment.binding;
                Objects.requireNonNull(currentBinding);
                ((ImageView) currentBinding.rightIcon).setSelected(!it.booleanValue());
                return;
            }
            default: {
                SplashActivity splashActivity = (SplashActivity) target;
                Boolean it = (Boolean) obj;
                int i2 = SplashActivity.ID;
                // True shows the privacy dialog with a listener bound to the splash screen. False
                // runs SplashTimerTask once after 1000 ms on a new Timer.
                if (it.booleanValue()) {
                    PrivacyStateDialog privacyStateDialog = new PrivacyStateDialog();
                    privacyStateDialog.listener = new PrivacyDialogListener(splashActivity);
                    privacyStateDialog.show(splashActivity.getSupportFragmentManager(),
                            PrivacyStateDialog.class.getCanonicalName());
                } else {
                    new Timer().schedule(new SplashTimerTask(splashActivity), 1000L);
                }
                return;
            }
        }
    }

    /**
     * position indexes the titles array directly, so the mediator must not create more tabs than
     * there are titles.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Kind 13: each routing tab is labelled with its title.
        tab.setText(((RoutingSettingsActivity) target).getTitles()[position]);
    }

    /**
     * The returned task depends only on the stored fetch response; the ConfigRequest input plays
     * no part in it.
     */
    @Override
    public Task createTask(Object input) {
        ConfigFetchHandler.FetchResponse config =
                (ConfigFetchHandler.FetchResponse) target;
        ConfigRequest request = (ConfigRequest) input;
        return Tasks.create(config);
    }

    /**
     * Maps errCode to a download result and then hands everything to the handler. A value inside
     * the enum's range is read as a native status ordinal. A value at or above the enum's length
     * is read as an HTTP-style code. A negative value leaves eNone.
     */
    @Override
    public void onResult(int errCode, String resultData, HttpRequestConfig.ResponseInfo info) {
        HttpCallHandler handler = (HttpCallHandler) target;
        Objects.requireNonNull(handler);
        // A null body becomes an empty string, so the search below and the handler never see null.
        if (resultData == null) { resultData = ""; }
        HttpResultCallback.HttpDownloaderResult eResult = HttpResultCallback.HttpDownloaderResult.eNone;
        HttpNativeCall$Status$ERROR_CODE[] codes = HttpNativeCall$Status$ERROR_CODE.values();
        if (errCode >= 0 && errCode < codes.length) {
            switch (codes[errCode]) {
                case SUCCESS: eResult = HttpResultCallback.HttpDownloaderResult.eSuccessful; break;
                // These two cases also replace the body with a status text, "404" or "504", and
                // the handler receives that text.
                case ERR_CONNECT: eResult = HttpResultCallback.HttpDownloaderResult.eNetworkFailure; resultData = "404"; break;
                case ERR_CONNECT_TIMEOUT_CONTINUE: eResult = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut; resultData = "504"; break;
                case ERR_CONNECT_TIMEOUT: eResult = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut; break;
                case ERR_PORT:
                case ERR_SOCKET:
                case ERR_REKEY_CONTINUE:
                case ERR_RESEND: eResult = HttpResultCallback.HttpDownloaderResult.eNativeError; break;
                case ERR_SSL_HANDSHAKE: eResult = HttpResultCallback.HttpDownloaderResult.eSSLHandshake; break;
                default: eResult = HttpResultCallback.HttpDownloaderResult.eNone; break;
            }
        } else if (errCode >= codes.length) {
            int httpCode = errCode;
            // Every 2xx code collapses to 200. For example, 204 counts as eSuccessful, while 408
            // and 504 count as timeouts.
            if (httpCode >= 200 && httpCode < 300) { httpCode = 200; }
            switch (httpCode) {
                case 200: eResult = HttpResultCallback.HttpDownloaderResult.eSuccessful; break;
                case 408:
                case 504: eResult = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut; break;
                case 20001: eResult = HttpResultCallback.HttpDownloaderResult.eAuthenNeed; break;
                case 20002: eResult = HttpResultCallback.HttpDownloaderResult.eAuthenInvalid; break;
                case 20003: eResult = HttpResultCallback.HttpDownloaderResult.eAuthenInvalidUserid; break;
                default: eResult = HttpResultCallback.HttpDownloaderResult.eNone; break;
            }
        }
        // The retCode check runs only on a successful result whose handler URL contains the fixed
        // host string.
        if (eResult == HttpResultCallback.HttpDownloaderResult.eSuccessful
                && handler.url.contains("api.accelerator.example")) {
            String retCode = null;
            // Pulls the value of "retCode" (or "result") out of the raw response text.
            if (!"".equals(resultData)) {
                int startIndex = resultData.indexOf("\"retCode\"");
                if (startIndex < 0) {
                    startIndex = resultData.indexOf("\"result\"");
                }
                // The key must start after index 0, so a match at the very start of the body is
                // ignored.
                if (startIndex > 0) {
                    // Takes a window of at most 30 characters from the key, clamped to the body's
                    // end. For {"retCode":1005,"msg":"x"} the key is at 1 and the window runs to
                    // 26. It is cut at the comma to "retCode":1005, which splits into "retCode"
                    // and 1005.
                    int endIndex = startIndex + 30;
                    endIndex = endIndex > resultData.length() ? resultData.length() : endIndex;
                    String str = endIndex > startIndex ? resultData.substring(startIndex, endIndex) : null;
                    if (str != null) {
                        int commaIndex = str.indexOf(",");
                        // When the window has no comma, the closing brace ends the value. A cut
                        // point at index 0 or none at all discards the window.
                        if (commaIndex < 0) {
                            commaIndex = str.indexOf("}");
                        }
                        if (commaIndex > 0) {
                            str = str.substring(0, commaIndex);
                        } else {
                            str = null;
                        }
                    }
                    if (str != null) {
                        String[] arr = str.split(":");
                        // A value that itself holds a colon splits into more than two parts, and
                        // it is skipped.
                        if (arr.length == 2) {
                            retCode = arr[1].trim().replace("\"", "");
                        }
                    }
                }
            }
            Logger logger = handler.logger;
            Object[] args = new Object[] { retCode, handler.url };
            LogChannel channel = Log2.channel;
            String tag = logger.tag;
            // The extracted code, or null, is logged together with the URL under the handler
            // logger's tag.
            channel.formatter.info(tag, "nativeCallSelfCallback retCode = %s url = %s", args);
            if (retCode != null) {
                Logger urlLogger = UrlUtil.logger;
                boolean isDigit = true;
                for (int i = retCode.length() - 1; i >= 0; i--) {
                    if (!Character.isDigit(retCode.charAt(i))) {
                        isDigit = false;
                        break;
                    }
                }
                // Only an all-digit retCode equal to 1005 turns the successful result into
                // eNetworkFailure. Any other value leaves the result unchanged.
                if (isDigit && Integer.valueOf(retCode).intValue() == 1005) {
                    eResult = HttpResultCallback.HttpDownloaderResult.eNetworkFailure;
                }
            }
        }
        // The handler gets the original errCode along with the mapped result and the body, which
        // may have been replaced above.
        handler.onResponse(errCode, eResult, handler.url, resultData, info);
    }

    /**
     * Each constructor pairs one target type with one kind. Kind 11 instances are only useful as
     * task factories, through createTask.
     */
    public CallbackAdapter(ConfigFetchHandler.FetchResponse target) {
        this.kind = 11;
        this.target = target;
    }

    public CallbackAdapter(RoutingSettingsActivity target) {
        this.kind = 13;
        this.target = target;
    }

    public CallbackAdapter(LanguageSetActivity target) {
        this.kind = 14;
        this.target = target;
    }

    /**
     * Kind 16 goes with onResult, which does not check kind at all.
     */
    public CallbackAdapter(HttpCallHandler target) {
        this.kind = 16;
        this.target = target;
    }

    public CallbackAdapter(ProxyAppActivity target) {
        this.kind = 17;
        this.target = target;
    }

    /**
     * Kind 18 reaches the default branch of onChanged.
     */
    public CallbackAdapter(SplashActivity target) {
        this.kind = 18;
        this.target = target;
    }

    public CallbackAdapter(StartAppActivity target) {
        this.kind = 19;
        this.target = target;
    }

    public CallbackAdapter(TransportBackend target) {
        this.kind = 0;
        this.target = target;
    }

    /**
     * Kind 20 reaches the default branch of call, where the list is read as package names.
     */
    public CallbackAdapter(List target) {
        this.kind = 20;
        this.target = target;
    }

    /**
     * Kind 7 reaches the default branch of apply, which groups cursor rows into this map.
     */
    public CallbackAdapter(Map target) {
        this.kind = 7;
        this.target = target;
    }

    /**
     * Kind 10 reaches the default branch of then, which counts down this latch.
     */
    public CallbackAdapter(CountDownLatch target) {
        this.kind = 10;
        this.target = target;
    }

    public CallbackAdapter(ServerSelectFragment target) {
        this.kind = 15;
        this.target = target;
    }

    public CallbackAdapter(Uploader target) {
        this.kind = 2;
        this.target = target;
    }

    /**
     * Kind 4 reaches the default branch of execute, which reschedules stored contexts.
     */
    public CallbackAdapter(WorkInitializer target) {
        this.kind = 4;
        this.target = target;
    }

    public CallbackAdapter(Counter target) {
        this.kind = 3;
        this.target = target;
    }

    public CallbackAdapter(Loader target) {
        this.kind = 1;
        this.target = target;
    }

    /**
     * Kind 8 goes with handle.
     */
    public CallbackAdapter(Slot target) {
        this.kind = 8;
        this.target = target;
    }

    public CallbackAdapter(ReportCleaner target) {
        this.kind = 9;
        this.target = target;
    }

    public CallbackAdapter(ActionFragment target) {
        this.kind = 12;
        this.target = target;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), so the compiler treats
        // that path as ending.
        throw (T) thrown;
    }
}
