/*
 * Runs after the call proceeds and copies the response with its body wrapped in
 * TlsSpecs.IpAwareResponseBody; ResponseCallback later reads remoteIp from that wrapper.
 */
package com.video.unblock.free.accelerator.net;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

// Wraps the response body so that it carries the remote server IP.
public class IpRecordingInterceptor implements Interceptor {

    /**
     * The config argument is accepted but not kept.
     */
    public IpRecordingInterceptor(HttpRequestConfig httpRequestConfig) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        try {
            TlsSpecs.IpAwareResponseBody body = new TlsSpecs.IpAwareResponseBody(response.body());
            // OkHttp gives application interceptors no connection, so remoteIp stays null unless
            // this interceptor is installed as a network interceptor.
            if (chain.connection() != null && chain.connection().socket() != null && chain.connection().socket().getInetAddress() != null) {
                String[] remoteIp = chain.connection().socket().getInetAddress().toString().split("/");
                body.remoteIp = remoteIp.length >= 2 ? remoteIp[1] : remoteIp[0];
            }

            Response.Builder builder = response.newBuilder();
            builder.body(body);
            return builder.build();
        } catch (Exception e) {
            return response;
        }
    }
}
