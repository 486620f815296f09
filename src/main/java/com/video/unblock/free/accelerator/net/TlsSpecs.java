/*
 * Defines the connection specs an OkHttp client can be built with, and the response-body wrapper
 * that carries a server IP. The first spec starts from MODERN_TLS and overrides both the protocol
 * versions and the cipher list; the second allows plain-text connections. IpAwareResponseBody is
 * filled by IpRecordingInterceptor and read by ResponseCallback.
 */
package com.video.unblock.free.accelerator.net;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ConnectionSpec;

import okhttp3.TlsVersion;

import okhttp3.ResponseBody;
import okhttp3.CipherSuite;
import okhttp3.MediaType;
import okio.BufferedSource;

public class TlsSpecs {

    public static final List<ConnectionSpec> CONNECTION_SPECS;

    static {
        ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        // Lists TLS 1.2 down to 1.0; OkHttp narrows these, and the cipher list below, to what the
        // socket actually supports.
        specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
        specBuilder.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA);
        specBuilder.supportsTlsExtensions(true);
        CONNECTION_SPECS = Collections.unmodifiableList(Arrays.asList(specBuilder.build(), ConnectionSpec.CLEARTEXT));
    }

    /**
     * Forwards length, type and source unchanged to the wrapped body, so reading this body
     * consumes the original stream; remoteIp stays null until the interceptor sets it.
     */
    public static class IpAwareResponseBody extends ResponseBody {

        public ResponseBody delegate;
        public String remoteIp;

        public IpAwareResponseBody(ResponseBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public BufferedSource source() {
            return delegate.source();
        }
    }
}
