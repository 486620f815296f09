/*
 * Builds an OkHttp interceptor that times each call from proceed to response and logs method, URL,
 * status and milliseconds at INFO. The response is returned untouched.
 */
package network;

import logging.Logger;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The API client's interceptor: logs each API call with its status and duration.
 */
public final class ApiInterceptor {

    public static final Logger LOG = Logger.create(ApiInterceptor.class.getName());

    private ApiInterceptor() {
    }

    public static Interceptor create() {
        return chain -> {
            long start = System.currentTimeMillis();
            // If proceed throws, nothing is logged and the exception passes to the caller.
            Response response = chain.proceed(chain.request());
            LOG.info(chain.request().method() + " " + chain.request().url() + " -> " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
            return response;
        };
    }
}
