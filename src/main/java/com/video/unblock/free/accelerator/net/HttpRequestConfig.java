/*
 * Holds the app's shared HTTP settings: a singleton with two OkHttp clients and string values kept
 * in AtomicReferences, so any thread can read or replace them. init fills the version, OS, model
 * and device id from the package manager, Build and ClipboardHelper. getUserAgent builds a
 * User-Agent from these values and caches it. ResultListener and ResponseInfo carry a finished
 * request's status, body and connection details from ResponseCallback to listeners.
 */
package com.video.unblock.free.accelerator.net;

import android.content.Context;
import android.os.Build;

import app.device.ClipboardHelper;

import com.video.unblock.free.accelerator.AcceleratorApplication;

import app.helpers.PinyinUtil;
import app.helpers.UrlUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import logcenter.Log2;

import logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpRequestConfig {

    public static Logger LOG = Logger.create(HttpRequestConfig.class.getName());

    public static HttpRequestConfig instance = new HttpRequestConfig();

    public OkHttpClient primaryClient;
    public OkHttpClient secondaryClient;

    /**
     * Starts as notxcid and keeps that value until init replaces it with the result of
     * ClipboardHelper.getMid.
     */
    public final AtomicReference<String> mid = new AtomicReference<>("notxcid");
    public final AtomicReference<String> appVersion = new AtomicReference<>("");
    public AtomicReference<String> cookie = new AtomicReference<>("");
    public AtomicReference<String> userAgent = new AtomicReference<>("");
    public AtomicReference<String> osVersion = new AtomicReference<>("");
    public AtomicReference<String> deviceModel = new AtomicReference<>("");
    public AtomicReference<String> token = new AtomicReference<>("");

    /** Fills the values the request headers carry: X-VER, X-OS, X-MODEL and X-MID. */
    public void init(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName is stored as empty; if the lookup throws, appVersion keeps its
            // previous value and the rest of init still runs.
            appVersion.set(versionName == null ? "" : versionName);
        } catch (Exception e) {
            Log2.channel.error(LOG.tag, e);
        }
        osVersion.set(Build.VERSION.RELEASE);
        deviceModel.set(Build.MODEL);
        mid.set(ClipboardHelper.getMid(context));
    }

    /**
     * Drops every character outside letters, digits, whitespace and a few marks, so parentheses or
     * semicolons in brand or model text cannot break the platform field. Null becomes empty, and
     * e.g. Pixel (7); X becomes Pixel 7 X.
     */
    public final String sanitize(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^0-9a-zA-Z\\s-_.*:]", "");
    }

    public String getUserAgent() {
        // Regenerates only when the cached value is empty or lacks the expected prefix; otherwise
        // the value already built is returned on every call.
        if (UrlUtil.isEmpty(userAgent.get()) || !userAgent.get().startsWith("miaolian")) {
            Log2.channel.debug(LOG.tag, "getUserAgent gen User-Agent");

            Locale locale = AcceleratorApplication.app.getResources().getConfiguration().locale;

            String brand = sanitize(PinyinUtil.toPinyin(Build.BRAND));
            String model = sanitize(PinyinUtil.toPinyin(Build.MODEL));
            String androidVersion = sanitize(Build.VERSION.RELEASE);
            String platform = String.format("(%s; %s; %s)",
                    brand + " " + model,
                    "Android " + androidVersion,
                    locale.getLanguage() + "_" + locale.getCountry());

            String[] words = appVersion.get().split("\\.");
            if (words.length == 4) {
                boolean hasWord0 = null != words[0] && !"".equals(words[0]);
                boolean hasWord1 = null != words[1] && !"".equals(words[1]);
                boolean hasWord2 = null != words[2] && !"".equals(words[2]);
                boolean hasWord3 = null != words[3] && !"".equals(words[3]);
                boolean hasPlatform = null != platform && !"".equals(platform);

                /**
                 * <p>User-Agent格式：</p>
                 * <p>  miaolian X.X.X rv:X (品牌 型号; Android 版本; 语言)</p>
                 */
                userAgent.set(String.format("miaolian %s rv:%s %s",
                        String.format("%s.%s.%s", hasWord0 ? words[0] : "0", hasWord1 ? words[1] : "0", hasWord2 ? words[2] : "0"),
                        hasWord3 ? words[3] : "0",
                        hasPlatform ? platform : ""
                ));
            }
        }

        return userAgent.get();
    }

    /**
     * errCode holds the HTTP status of a response, or an ERROR_CODE ordinal when the call failed;
     * resultData is the body text (null if the ToolKit step returned null), an empty string, or
     * the exception text.
     */
    public interface ResultListener {
        void onResult(int errCode, String resultData, ResponseInfo info);
    }

    public static class ResponseInfo {

        /**
         * Used whenever there is no response, such as a failed call or a fromResponse that throws;
         * its fields hold placeholder strings rather than null.
         */
        public static final ResponseInfo EMPTY = new ResponseInfo("null", "unknown", "null", "null", false);

        public final String ip;
        public final String protocol;
        public final String serverAddr;

        public ResponseInfo(String ip, String protocol, String serverAddr, String reqId, boolean hasToken) {
            this.ip = ip;
            this.protocol = protocol;
            this.serverAddr = serverAddr;
        }

        /**
         * A missing ip, protocol or x-server-addr becomes the string null, so log formatting never
         * meets a real null; any exception returns EMPTY.
         */
        public static ResponseInfo fromResponse(String ip, Response response) {
            try {
                String protocol = response.protocol().toString();
                String serverAddrHeader = response.header("x-server-addr");
                String serverAddr = serverAddrHeader != null ? serverAddrHeader : "null";
                String reqId = response.request().header("X-REQID");
                boolean hasToken = !UrlUtil.isEmpty(response.request().header("X-TOKEN"));
                return new ResponseInfo(ip == null ? "null" : ip, protocol == null ? "null" : protocol, serverAddr,
                        reqId == null ? "null" : reqId, hasToken);
            } catch (Exception e) {
                Log2.channel.error(LOG.tag, e);
                return EMPTY;
            }
        }

    }
}
