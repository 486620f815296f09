/*
 * Holds a log sender's settings and the value types of one exchange: a Request carries the
 * collector URL, an API key and the batch, and a Response carries the HTTP status, an optional
 * redirect and a wait time.
 */
package app.backend;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;

import java.net.URL;

/**
 * Sends batches of log events as gzipped JSON to a collector URL; CallbackAdapter kind 0 makes one
 * request.
 */
public final class TransportBackend {

    public final int readTimeout;
    public final Object encoder;

    public TransportBackend(int readTimeout, Object encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }

    public static final class Request {
        public final URL url;
        public final String apiKey;
        public final BatchedLogRequest payload;

        public Request(URL url, String apiKey, BatchedLogRequest payload) {
            this.url = url;
            this.apiKey = apiKey;
            this.payload = payload;
        }
    }

    public static final class Response {
        public final int status;
        public final URL redirect;
        /**
         * How long the collector asked the sender to wait before the next request, in
         * milliseconds.
         */
        public final long nextRequestWaitMillis;

        public Response(int status, URL redirect, long nextRequestWaitMillis) {
            this.status = status;
            this.redirect = redirect;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
        }
    }
}
