/*
 * Carries a failed request's result kind and url as fields that callers can branch on; the text is
 * kept only in the message, which joins all three as result, url, colon, text.
 */
package com.video.unblock.free.accelerator.repository.exception;

import com.video.unblock.free.accelerator.net.HttpResultCallback;

/**
 * An API request that did not succeed: the result kind, the url and the message or body.
 */
public class HttpResultException extends Exception {

    public final HttpResultCallback.HttpDownloaderResult result;
    public final String url;

    public HttpResultException(HttpResultCallback.HttpDownloaderResult result, String url, String msg) {
        super(result + " " + url + ": " + msg);
        this.result = result;
        this.url = url;
    }
}
