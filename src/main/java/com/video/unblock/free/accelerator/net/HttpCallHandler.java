/*
 * Turns one finished HTTP call into a single Rx-style result. Every response is logged and
 * reported to StatsReporter with its elapsed time. The stored callback, which must be a
 * ResponseHolder, then receives either a parsed object or an error. startTime and callback are set
 * before the request, and the callback is dropped after use, so each handler delivers at most
 * once.
 */
package com.video.unblock.free.accelerator.net;

import app.analytics.StatsReporter;

import com.alibaba.fastjson.JSON;

import com.video.unblock.free.accelerator.repository.exception.HttpResultException;

import logcenter.Log2;


import logging.Logger;

import app.net.service.ResponseHolder;

public class HttpCallHandler {

    public Logger logger = Logger.create(HttpCallHandler.class.getName());

    public String url = "";

    public HttpResultCallback callback = null;

    public long startTime;

    public boolean resultSent = false;

    /**
     * Synchronized so two concurrent responses cannot both reach the callback; the second finds it
     * null and is only logged and reported.
     */
    public final synchronized void onResponse(int statusCode, HttpResultCallback.HttpDownloaderResult status, String url, String responseMessage, HttpRequestConfig.ResponseInfo responseInfo) {
        Log2.channel.formatter.debug(logger.tag,
                "onReponse url = %s, msg = %s, ip = %s, protocol = %s, x-server-addr = %s",
                new Object[]{url, responseMessage, responseInfo.ip, responseInfo.protocol, responseInfo.serverAddr});

        // Elapsed time counts from startTime, so it must be set when the request starts; left at
        // 0, the result is the whole epoch time.
        long consumingTime = System.currentTimeMillis() - startTime;
        StatsReporter.reportHttp(statusCode, url, status, responseMessage, consumingTime, responseInfo);

        HttpResultCallback responseCallback = callback;
        if (responseCallback != null) {
            ResponseHolder responseHandler = (ResponseHolder) responseCallback;
            if (status == HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                try {
                    // A successful status is parsed with fastjson into the holder's responseType;
                    // a parse failure or a throwing onNext goes to onError instead of onCompleted.
                    Object response = JSON.parseObject(responseMessage, responseHandler.responseType);
                    responseHandler.subscriber.onNext(response);
                    responseHandler.subscriber.onCompleted();
                } catch (Exception e) {
                    responseHandler.subscriber.onError(e);
                }
            } else {
                // Any other status becomes an HttpResultException carrying the status, the url and
                // the raw message.
                responseHandler.subscriber.onError(new HttpResultException(status, url, responseMessage));
            }
            this.callback = null;
        }
    }
}
