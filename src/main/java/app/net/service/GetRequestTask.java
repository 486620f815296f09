/*
 * Performs one asynchronous HTTP GET as an Rx OnSubscribe. Each subscription runs call, which
 * wraps the subscriber in a ResponseHolder and gives it to a new HttpCallHandler as its callback.
 * The request then passes through several steps: network and empty-url checks, query signing for
 * the API host, and encryption of the parameter value. Next, a shared OkHttp client held on
 * HttpRequestConfig.instance is picked or built, and a set of identifying headers is added before
 * the call is enqueued. Network, empty-url and client-build failures are reported through the
 * handler or the CallbackAdapter, and responses arrive through ResponseCallback on OkHttp's
 * threads.
 */
package app.net.service;

import app.backend.CallbackAdapter;
import app.helpers.JsonUtil;
import app.helpers.Pair2;
import app.helpers.TimeZoneHolder;
import app.helpers.UrlUtil;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.net.HttpCallHandler;
import com.video.unblock.free.accelerator.net.HttpNativeCall$Status$ERROR_CODE;
import com.video.unblock.free.accelerator.net.HttpRequestConfig;
import com.video.unblock.free.accelerator.net.HttpResultCallback;
import com.video.unblock.free.accelerator.net.IpRecordingInterceptor;
import com.video.unblock.free.accelerator.net.ResponseCallback;
import com.video.unblock.free.accelerator.net.TlsSpecs;
import com.video.unblock.free.accelerator.repository.entities.http.UserBean;
import com.video.unblock.free.accelerator.util.NetUtil;
import com.vv51.mvbox.toolkit.ToolKit;

import app.channel.ChannelManager;
import logchannel.LogChannel;
import logformat.LogFormatter;
import logging.Logger;
import logcenter.Log2;
import network.ApiInterceptor;
import network.RequestCrypto;
import app.referrer.ReferrerHolder;
import prefs.Prefs;
import app.device.ClipboardHelper;
import tools.HashUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dispatcher;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;

public final class GetRequestTask implements Observable.OnSubscribe {

    /**
     * Set once by the constructor and only read by call. One task can serve several subscriptions,
     * because each call builds its own handler, headers and request.
     */
    public final ServerConfigService service;
    public final String url;
    public final Class responseType;

    public GetRequestTask(final ServerConfigService service, final String url, final Class responseType) {
        this.service = service;
        this.url = url;
        this.responseType = responseType;
    }

    @Override
    public final void call(final Object o) {
        ServerConfigService service = this.service;
        String requestUrl = this.url;
        Class responseType = this.responseType;
        // The raw OnSubscribe interface passes the subscriber as Object. It is cast here and is
        // used only as the ResponseHolder's target.
        Subscriber subscriber = (Subscriber) o;
        Objects.requireNonNull(service);
        HttpCallHandler httpCallHandler = new HttpCallHandler();
        ResponseHolder responseHolder = new ResponseHolder(service, subscriber, responseType);
        httpCallHandler.logger.info("get : " + requestUrl);
        httpCallHandler.url = requestUrl;
        httpCallHandler.callback = responseHolder;
        // Because resultSent is set true here, the encryption block below runs for every request
        // that passes the checks. Each such request carries an AES-KEY header, and when a query is
        // found it also carries an encrypted parameter.
        httpCallHandler.resultSent = true;
        boolean ok = true;
        // With no network the request stops here. The handler reports ERR_CONNECT with
        // eNetworkFailure and "net is error", and ok keeps every later step from running.
        if (!NetUtil.isNetworkAvailable(false)) {
            httpCallHandler.onResponse(HttpNativeCall$Status$ERROR_CODE.ERR_CONNECT.ordinal(), HttpResultCallback.HttpDownloaderResult.eNetworkFailure, httpCallHandler.url, "net is error", HttpRequestConfig.ResponseInfo.EMPTY);
            ok = false;
        }
        if (ok) {
            if (!UrlUtil.isEmpty(httpCallHandler.url)) {
                ok = true;
            } else {
                // An empty url is reported with ERR_NONE and eUrlIllegal, and nothing is sent.
                httpCallHandler.onResponse(HttpNativeCall$Status$ERROR_CODE.ERR_NONE.ordinal(), HttpResultCallback.HttpDownloaderResult.eUrlIllegal, httpCallHandler.url, "url is empty", HttpRequestConfig.ResponseInfo.EMPTY);
                ok = false;
            }
            if (ok) {
                // startTime is taken before signing and encryption, so any time measured from it
                // includes that work.
                httpCallHandler.startTime = System.currentTimeMillis();
                // Collects the signing and encryption headers. They are added to the request after
                // all fixed headers.
                final HashMap<String, String> headers = new HashMap<>();
                if (httpCallHandler.url.contains("api.service.example")) {
                    // Sign the query parameters, sorted by lower-cased name, for the API host.
                    HttpRequestConfig httpRequestConfig = HttpRequestConfig.instance;
                    String handlerUrl = httpCallHandler.url;
                    Objects.requireNonNull(httpRequestConfig);
                    int indexOf = handlerUrl != null ? handlerUrl.indexOf('?') : 0;
                    StringBuilder sb = new StringBuilder();
                    if (handlerUrl != null && indexOf > 0) {
                        String query = handlerUrl.substring(indexOf + 1);
                        if (query.length() > 0) {
                            String[] params = query.split("&");
                            final ArrayList pairs = new ArrayList();
                            for (String param : params) {
                                // Cases from split("="): "flag" and "a=" give one part, so they
                                // are padded to a pair with an empty value, which yields "flag=".
                                // "a=b=c" gives three parts and is dropped from the signature.
                                List parts = Arrays.asList(param.split("="));
                                if (parts.size() == 1) {
                                    ArrayList padded = new ArrayList();
                                    padded.add(parts.get(0));
                                    padded.add("");
                                    parts = padded;
                                }
                                if (parts.size() == 2 && parts.get(0) != null && parts.get(1) != null) {
                                    String key = (String) parts.get(0);
                                    String lowerCase = ((String) parts.get(0)).toLowerCase();
                                    String rawValue = (String) parts.get(1);
                                    String decoded = rawValue;
                                    String name = StandardCharsets.UTF_8.name();
                                    try {
                                        // Values are decoded before being encoded again, so an
                                        // already-encoded value is not encoded twice. If decoding
                                        // throws UnsupportedEncodingException, the raw value is
                                        // kept and the error is logged.
                                        decoded = URLDecoder.decode(rawValue, name);
                                    } catch (UnsupportedEncodingException e) {
                                        Logger logger = HttpRequestConfig.LOG;
                                        String tag = logger.tag;
                                        LogChannel channel = Log2.channel;
                                        ((LogFormatter) channel.formatter).logThrowable(tag, e, "genEncryptionTK", new Object[0]);
                                    }
                                    // After encoding, an encoded tilde is turned back into '~' and
                                    // '*' becomes %2A, so both always take one fixed form in the
                                    // signed string.
                                    String encoded = UrlUtil.urlEncode(decoded).replace(UrlUtil.urlEncode("~"), "~").replace("*", "%2A");
                                    // The outer pair's first holds the lower-cased name, which is
                                    // used only for sorting. The inner pair keeps the original
                                    // name and the encoded value that are written out.
                                    pairs.add(new Pair2(lowerCase, new Pair2(key, encoded)));
                                }
                            }
                            // Collections.sort is stable, so names that differ only in case keep
                            // their url order. Example: "?B=2&a=1&flag" becomes "a=1&B=2&flag=".
                            Collections.sort(pairs, (a, b) -> ((String) ((Pair2) a).first).compareTo((String) ((Pair2) b).first));
                            for (int i = 0; i < pairs.size(); i++) {
                                Pair2 pair = (Pair2) ((Pair2) pairs.get(i)).second;
                                if (i > 0) {
                                    sb.append('&');
                                }
                                sb.append((String) pair.first);
                                sb.append('=');
                                sb.append((String) pair.second);
                            }
                        }
                    }
                    // The same millisecond value is written into x-ts and into the hashed string,
                    // so the two headers belong together. x-key hashes the sign prefix, the
                    // timestamp, the sorted query and the value from ToolKit, joined in that
                    // order.
                    long currentTimeMillis = System.currentTimeMillis();
                    String signPrefix = ClipboardHelper.getSignPrefix(AcceleratorApplication.instance);
                    String sortedQuery = sb.toString();
                    AcceleratorApplication acceleratorApplication = AcceleratorApplication.instance;
                    Objects.requireNonNull(acceleratorApplication);
                    headers.put("x-ts", String.valueOf(currentTimeMillis));
                    headers.put("x-key", HashUtil.hash(signPrefix + currentTimeMillis + sortedQuery + ToolKit.e(acceleratorApplication).f()));
                }
                if (httpCallHandler.resultSent) {
                    // Encrypt the "parameter" value with a fresh key and send the encrypted key as a header.
                    String aesKey = UUID.randomUUID().toString().replace("-", "");
                    Logger cryptoLogger = RequestCrypto.LOG;
                    // OkHttp rejects header values that contain line breaks, so they are removed
                    // from ToolKit's output.
                    String encryptedKey = ToolKit.e(AcceleratorApplication.instance).b(aesKey).replace("\n", "");
                    headers.put("AES-KEY", encryptedKey);
                    String encryptUrl = httpCallHandler.url;
                    // The split point depends on the url. "h/p?parameter=abc" splits at '?' into
                    // "h/p" and "parameter=abc". "h/p?action=x&parameter=abc" splits at the first
                    // '&', keeping "h/p?action=x" as the base.
                    boolean contains = encryptUrl.toLowerCase().contains("?action=");
                    String separator = "&";
                    int separatorIndex = encryptUrl.indexOf(contains ? separator : "?");
                    // If there is no split point, the url is left unchanged, but the AES-KEY
                    // header is still sent. For example, a url containing "?action=" with no '&'
                    // has no split point.
                    if (separatorIndex >= 0) {
                        String pureUrl = encryptUrl.substring(0, separatorIndex);
                        String queryPart = encryptUrl.substring(separatorIndex + 1);
                        // An empty query also leaves the url unchanged.
                        if (!UrlUtil.isEmpty(queryPart)) {
                            // Every "parameter=" is removed, and everything after the split point
                            // is encrypted as one value. Example: "h/p?parameter=abc&x=1" encrypts
                            // "abc&x=1".
                            String parameter = queryPart.replace("parameter=", "");
                            Logger handlerLogger = httpCallHandler.logger;
                            Object[] urlArgs = {encryptUrl, pureUrl, parameter};
                            LogChannel channel = Log2.channel;
                            String tag = handlerLogger.tag;
                            ((LogFormatter) channel.formatter).debug(tag, "getGetParameterEncryptUrl() url=%s, pureUrl=%s, parameter=%s", urlArgs);
                            String encryptedParameter = ToolKit.e(AcceleratorApplication.instance).d(parameter, aesKey).replace("\n", "");
                            if (!encryptUrl.toLowerCase().contains("?action=")) {
                                separator = "?";
                            }
                            // Rebuilt as base, separator, "parameter=" and the encrypted value.
                            // For example, "h/p?parameter=abc" becomes "h/p?parameter=" followed
                            // by the ciphertext.
                            encryptUrl = String.format("%s%sparameter=%s", pureUrl, separator, encryptedParameter);
                            Logger resultLogger = httpCallHandler.logger;
                            Object[] resultArgs = {encryptUrl};
                            String resultTag = resultLogger.tag;
                            ((LogFormatter) channel.formatter).debug(resultTag, "getGetParameterEncryptUrl() result=%s", resultArgs);
                        }
                    }
                    httpCallHandler.url = encryptUrl;
                    Logger encryptLogger = httpCallHandler.logger;
                    // aesKey itself is never logged: "***" fills its slot, while the encrypted key
                    // and url are logged.
                    Object[] encryptArgs = {"***", encryptedKey, encryptUrl};
                    LogChannel encryptChannel = Log2.channel;
                    String encryptTag = encryptLogger.tag;
                    ((LogFormatter) encryptChannel.formatter).info(encryptTag, "get encrypt, uuid=%s, encryptKey=%s, encryptUrl=%s", encryptArgs);
                }
                HttpRequestConfig config = HttpRequestConfig.instance;
                String finalUrl = httpCallHandler.url;
                CallbackAdapter callbackAdapter = new CallbackAdapter(httpCallHandler);
                // Chooses between two clients cached on the shared config. secondaryClient, built
                // with the API interceptor, serves the API host, and primaryClient serves all
                // other urls.
                boolean isApiHost = finalUrl.contains("api.service.example");
                Objects.requireNonNull(config);
                Logger configLogger = HttpRequestConfig.LOG;
                Object[] urlLogArgs = {finalUrl};
                LogChannel configChannel = Log2.channel;
                String configTag = configLogger.tag;
                ((LogFormatter) configChannel.formatter).debug(configTag, "doGetAsynchronous url = %s", urlLogArgs);
                OkHttpClient client = null;
                if (isApiHost) {
                    OkHttpClient cachedApiClient = config.secondaryClient;
                    if (cachedApiClient != null) {
                        client = cachedApiClient;
                    }
                } else {
                    OkHttpClient cachedClient = config.primaryClient;
                    if (cachedClient != null) {
                        client = cachedClient;
                    }
                }
                // A missing client is built and stored on config, so later requests reuse its
                // dispatcher and connection pool. Limits: 60 s connect, read and write timeouts;
                // at most 64 requests at once and 60 per host; up to 10 idle connections kept for
                // 5 minutes.
                if (client == null) {
                    try {
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        if (isApiHost) {
                            // The application interceptor is added only for the API host, while
                            // the IP-recording network interceptor is added to both clients.
                            clientBuilder.addInterceptor(ApiInterceptor.create());
                        }
                        IpRecordingInterceptor ipRecordingInterceptor = new IpRecordingInterceptor(config);
                        clientBuilder.addNetworkInterceptor(ipRecordingInterceptor);
                        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                        clientBuilder.connectTimeout(60000L, timeUnit);
                        clientBuilder.readTimeout(60000L, timeUnit);
                        clientBuilder.writeTimeout(60000L, timeUnit);
                        Dispatcher dispatcher = new Dispatcher();
                        dispatcher.setMaxRequestsPerHost(60);
                        dispatcher.setMaxRequests(64);
                        clientBuilder.dispatcher(dispatcher);
                        clientBuilder.connectionPool(new ConnectionPool(10, 5L, TimeUnit.MINUTES));
                        clientBuilder.connectionSpecs(TlsSpecs.CONNECTION_SPECS);
                        client = clientBuilder.build();
                    } catch (Exception e) {
                        HttpRequestConfig.LOG.error(Log.getStackTraceString(e));
                        client = null;
                    }
                    // Only a client that was built successfully is cached, so a failed build is
                    // tried again on the next request.
                    if (client != null) {
                        if (isApiHost) {
                            config.secondaryClient = client;
                        } else {
                            config.primaryClient = client;
                        }
                    }
                }
                // When no client exists, the adapter gets ERR_SOCKET with an empty body and no
                // request is sent.
                if (client == null) {
                    callbackAdapter.onResult(HttpNativeCall$Status$ERROR_CODE.ERR_SOCKET.ordinal(), "", HttpRequestConfig.ResponseInfo.EMPTY);
                    return;
                }
                // Each header below sits in its own try block. OkHttp's addHeader throws on a null
                // or malformed value, and the catch logs this and leaves that header out without
                // stopping the others. Calling removeHeader before each add keeps one value per
                // name.
                Request.Builder requestBuilder = new Request.Builder();
                try {
                    // Logs the id when it is missing, empty or blank.
                    AtomicReference<String> midRef = config.mid;
                    if (midRef == null || UrlUtil.isEmpty(midRef.get()) || config.mid.get().equals(" ")) {
                        HttpRequestConfig.LOG.info("prepareRequest:" + config.mid.get());
                    }
                } catch (Exception e) {
                    HttpRequestConfig.LOG.error(Log.getStackTraceString(e));
                }
                try {
                    requestBuilder.removeHeader("X-MID");
                    requestBuilder.addHeader("X-MID", config.mid.get());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-MID", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-TOKEN");
                    Prefs prefs = Prefs.INSTANCE;
                    // The user record is JSON stored in MMKV under "user". A missing store, an
                    // empty string or a parse failure falls back to an empty UserBean. A missing
                    // result or token is sent as an empty X-TOKEN.
                    MMKV mmkv = Prefs.mmkvHolder.getValue();
                    String decodeString = mmkv == null ? null : mmkv.decodeString("user", "");
                    UserBean userBean = null;
                    if (!(decodeString == null || decodeString.length() == 0)) {
                        try {
                            userBean = JSON.parseObject(decodeString, UserBean.class);
                        } catch (Exception e) {
                            JsonUtil.logger.debug(Log.getStackTraceString(e));
                        }
                    }
                    if (userBean == null) {
                        userBean = new UserBean();
                    }
                    UserBean.Result result = userBean.getResult();
                    String tokenId = result == null ? null : result.getTokenID();
                    requestBuilder.addHeader("X-TOKEN", tokenId == null ? "" : tokenId);
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-TOKEN", new Object[0]);
                }
                // The channel id is first stored in config.cookie and then read back for
                // X-CHANNEL, so the shared value holds the id used by the latest request.
                String channelName = ChannelManager.getInstance().getChannelId();
                config.cookie.set(channelName);
                try {
                    requestBuilder.removeHeader("X-CHANNEL");
                    requestBuilder.addHeader("X-CHANNEL", config.cookie.get());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-CHANNEL", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-PRODUCT");
                    String appVersion = config.appVersion.get();
                    requestBuilder.addHeader("X-PRODUCT", "exampleapp_android," + appVersion);
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-PRODUCT", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-CLIENT");
                    requestBuilder.addHeader("X-CLIENT", "exampleapp");
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-CLIENT", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-VER");
                    requestBuilder.addHeader("X-VER", config.appVersion.get());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-VER", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-OS");
                    requestBuilder.addHeader("X-OS", config.osVersion.get());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-OS", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-MODEL");
                    requestBuilder.addHeader("X-MODEL", config.deviceModel.get());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-MODEL", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-PLATFORM");
                    requestBuilder.addHeader("X-PLATFORM", "Android");
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-PLATFORM", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-TIMEZONE");
                    requestBuilder.addHeader("X-TIMEZONE", TimeZoneHolder.timeZoneId);
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-TIMEZONE", new Object[0]);
                }
                try {
                    Logger tagLogger = HttpRequestConfig.LOG;
                    // The X-T-TAG value is read from config.token and is logged with the current
                    // process name before it is added.
                    tagLogger.info("mXTTag.get() = " + config.token.get() + "; currentProcessName = " + AcceleratorApplication.instance.getCurrentProcessName());
                    requestBuilder.removeHeader("X-T-TAG");
                    requestBuilder.addHeader("X-T-TAG", config.token.get());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-T-TAG", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("User-Agent");
                    requestBuilder.addHeader("User-Agent", config.getUserAgent());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader User-Agent", new Object[0]);
                    // If User-Agent could not be added, the stored user agent is reset to an empty
                    // string.
                    config.userAgent.set("");
                }
                try {
                    requestBuilder.removeHeader("Referer");
                    requestBuilder.addHeader("Referer", AcceleratorApplication.instance.getPackageName());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader Referer", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-INSTANCE-REF");
                    ReferrerDetails referrerDetails = ReferrerHolder.referrerDetails;
                    // X-INSTANCE-REF is sent only when ReferrerHolder has install referrer
                    // details; otherwise the header is absent.
                    if (referrerDetails != null) {
                        requestBuilder.addHeader("X-INSTANCE-REF", referrerDetails.getInstallReferrer());
                    }
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-INSTANCE-REF", new Object[0]);
                }
                try {
                    requestBuilder.removeHeader("X-REQID");
                    requestBuilder.addHeader("X-REQID", UUID.randomUUID().toString());
                } catch (Exception e) {
                    Logger logger = HttpRequestConfig.LOG;
                    LogChannel channel = Log2.channel;
                    String tag = logger.tag;
                    ((LogFormatter) channel.formatter).logThrowable(tag, e, "prepareRequest addHeader X-REQID", new Object[0]);
                }
                // X-REQID and this tag are two separate random UUIDs. The tag is attached to the
                // Request as a String tag and is not sent as a header.
                String requestTag = UUID.randomUUID().toString();
                requestBuilder.tag(String.class, requestTag);
                // The signing and encryption headers go last. If one shares a name with a fixed
                // header above, removeHeader drops the earlier value and this one is kept.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    try {
                        String key = (String) entry.getKey();
                        requestBuilder.removeHeader(key);
                        requestBuilder.addHeader(key, entry.getValue());
                    } catch (Exception e) {
                        Logger logger = HttpRequestConfig.LOG;
                        LogChannel channel = Log2.channel;
                        String tag = logger.tag;
                        ((LogFormatter) channel.formatter).logThrowable(tag, e, "doGetAsynchronous", new Object[0]);
                    }
                }
                requestBuilder.url(finalUrl);
                Request request = requestBuilder.build();
                Call call = client.newCall(request);
                // FirebasePerfOkHttpClient.enqueue queues the call asynchronously with performance
                // tracing. ResponseCallback receives the shared config, the final url and the
                // adapter built on the handler.
                FirebasePerfOkHttpClient.enqueue(call, new ResponseCallback(config, finalUrl, callbackAdapter));
            }
        }
    }
}
