/*
 * Adapts OkHttp's asynchronous callback to HttpRequestConfig.ResultListener, reducing each outcome
 * to a status code, a body string and a ResponseInfo. A successful response is read fully,
 * inflated when X-ENC asks for it and decoded as UTF-8. When a non-empty AES-KEY header is
 * present, the body is also passed through ToolKit before delivery. Failures are mapped to
 * ERROR_CODE ordinals. A step that fails yields an empty body with the real status, so listeners
 * must check the body as well as the code.
 */
package com.video.unblock.free.accelerator.net;

import android.util.Log;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.vv51.mvbox.toolkit.ToolKit;

import app.helpers.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.net.ssl.SSLHandshakeException;

import logcenter.Log2;

import logchannel.LogChannel;


import logging.Logger;

import report.ReportLogger;

import okhttp3.Call;
import okhttp3.Callback;

import okhttp3.ResponseBody;
import okhttp3.Response;

public class ResponseCallback implements Callback {

    public final HttpRequestConfig handler;
    public final String url;
    public final HttpRequestConfig.ResultListener callback;

    public ResponseCallback(HttpRequestConfig handler, String url, HttpRequestConfig.ResultListener callback) {
        this.handler = handler;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // With no listener, the response is neither read nor reported.
        if (callback != null) {
            final int statusCode = response.code();
            LogChannel channel = Log2.channel;
            channel.formatter.debug(HttpRequestConfig.LOG.tag, "doOnResponse code = %d; url = %s",
                    new Object[]{statusCode, url});

            ResponseBody responseBody = response.body();
            String ip;
            // The IP is only available when IpRecordingInterceptor wrapped the body; otherwise the
            // literal string null is reported.
            if (responseBody instanceof TlsSpecs.IpAwareResponseBody) {
                ip = ((TlsSpecs.IpAwareResponseBody) responseBody).remoteIp;
            } else {
                ip = "null";
            }

            // A status outside 200–299 skips the body: the response is closed and the listener
            // gets the status with an empty string.
            if (!(statusCode >= 200 && statusCode < 300)) {
                HttpRequestConfig.ResponseInfo responseInfo = HttpRequestConfig.ResponseInfo.fromResponse(ip, response);
                response.close();
                callback.onResult(statusCode, "", responseInfo);
            } else {
                byte[] bytes = null;
                try {
                    bytes = responseBody.bytes();
                    // the body is deflate-compressed when X-ENC is "G"
                    if (response.header("X-ENC") != null && response.header("X-ENC").equalsIgnoreCase("G")) {
                        // A default Inflater expects zlib-wrapped deflate data, not raw deflate or
                        // gzip; the output buffer starts at the compressed size and grows as
                        // needed.
                        Inflater decompresser = new Inflater();
                        decompresser.reset();
                        decompresser.setInput(bytes);
                        ByteArrayOutputStream o = new ByteArrayOutputStream(bytes.length);
                        try {
                            byte[] buf = new byte[1024];
                            // Inflates in 1 KB steps until the end marker of the compressed stream
                            // is reached.
                            while (!decompresser.finished()) {
                                int count = decompresser.inflate(buf);
                                // A truncated body leaves the inflater waiting for input that never comes.
                                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                                    throw new DataFormatException("incomplete compressed body");
                                }
                                o.write(buf, 0, count);
                            }
                            bytes = o.toByteArray();
                        } catch (Exception e) {
                            HttpRequestConfig.LOG.warn(Log.getStackTraceString(e));
                            // Any inflate error discards the body, so the listener gets an empty
                            // string together with a 2xx status.
                            bytes = null;
                        } finally {
                            try {
                                o.close();
                            } catch (IOException e) {
                                HttpRequestConfig.LOG.warn(Log.getStackTraceString(e));
                            }
                        }
                        // end frees the inflater's native memory and runs whether or not inflating
                        // succeeded.
                        decompresser.end();
                    }
                } catch (IOException e) {
                    // the body could not be read
                    bytes = null;
                }

                if (bytes == null) {
                    HttpRequestConfig.ResponseInfo responseInfo = HttpRequestConfig.ResponseInfo.fromResponse(ip, response);
                    callback.onResult(statusCode, "", responseInfo);
                } else {
                    String body;
                    try {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run.
                        body = new String(bytes, "utf-8");
                    } catch (UnsupportedEncodingException e1) {
                        channel.error(HttpRequestConfig.LOG.tag, e1);
                        body = null;
                    }

                    if (body == null) {
                        HttpRequestConfig.ResponseInfo responseInfo = HttpRequestConfig.ResponseInfo.fromResponse(ip, response);
                        callback.onResult(statusCode, "", responseInfo);
                    } else {
                        String secretKey = null;
                        String keyHeader = response.header("AES-KEY");
                        if (keyHeader != null) {
                            secretKey = keyHeader;
                        }
                        // A missing or empty AES-KEY leaves the body as it was read.
                        if (!UrlUtil.isEmpty(secretKey)) {
                            channel.formatter.debug(HttpRequestConfig.LOG.tag, "doOnResponse secretKey=%s",
                                    new Object[]{"***"});

                            Logger reportLogger = ReportLogger.logger;
                            // The header value goes through ToolKit's a(), and the body with that
                            // result through c(). A null result is logged to the report logger and
                            // the error channel and then replaces the body, so the listener
                            // receives null rather than an empty string.
                            final String key = ToolKit.e(AcceleratorApplication.app).a(secretKey);
                            String decrypted = ToolKit.e(AcceleratorApplication.app).c(body, key);
                            if (decrypted == null) {
                                reportLogger.info("reportRc4DecrypFailureL" + secretKey + ":" + body);
                            }
                            if (decrypted == null) {
                                channel.error(HttpRequestConfig.LOG.tag, "decryption error!");
                            }
                            body = decrypted;
                        }

                        HttpRequestConfig.ResponseInfo responseInfo = HttpRequestConfig.ResponseInfo.fromResponse(ip, response);
                        callback.onResult(statusCode, body, responseInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogChannel channel = Log2.channel;
        channel.formatter.debug(HttpRequestConfig.LOG.tag, "doOnFailure url = %s", new Object[]{url});

        channel.error(HttpRequestConfig.LOG.tag, e);
        if (callback != null) {
            if (e != null && SocketTimeoutException.class.getName().equals(e.getClass().getName())) {// socket timeout
                callback.onResult(HttpNativeCall$Status$ERROR_CODE.ERR_CONNECT_TIMEOUT.ordinal(), e.toString(), HttpRequestConfig.ResponseInfo.EMPTY);
            } else if (e != null && SSLHandshakeException.class.getName().equals(e.getClass().getName())) {// ssl handshake
                callback.onResult(HttpNativeCall$Status$ERROR_CODE.ERR_SSL_HANDSHAKE.ordinal(), e.toString(), HttpRequestConfig.ResponseInfo.EMPTY);
            } else {
                callback.onResult(HttpNativeCall$Status$ERROR_CODE.ERR_NONE.ordinal(), e == null ? "" : e.toString(), HttpRequestConfig.ResponseInfo.EMPTY);
            }
        }
    }
}
