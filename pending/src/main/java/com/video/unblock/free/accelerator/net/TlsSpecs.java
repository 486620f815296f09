package com.video.unblock.free.accelerator.net;

import java.util.List;

import okhttp3.TlsVersion;

import vf.a0_2;
import vf.g_2;
import vf.t_2;

public class TlsSpecs {

    public static final List<okhttp3.a_2> CONNECTION_SPECS;

    static {
        okhttp3.a_2.a_3 specBuilder = new okhttp3.a_2.a_3(okhttp3.a_2.f);
        specBuilder.e(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
        specBuilder.b(g_2.m, g_2.o, g_2.n, g_2.p, g_2.r, g_2.q, g_2.k, g_2.l, g_2.g, g_2.h, g_2.e, g_2.f, g_2.d, g_2.i, g_2.j);
        specBuilder.c(true);
        CONNECTION_SPECS = wf.c_2.q(new okhttp3.a_2[]{new okhttp3.a_2(specBuilder), okhttp3.a_2.g});
    }

    public static class IpAwareResponseBody extends a0_2 {

        public a0_2 delegate;
        public String remoteIp;

        public IpAwareResponseBody(a0_2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public t_2 contentType() {
            return delegate.contentType();
        }

        @Override
        public fg.g_2 source() {
            return delegate.source();
        }
    }
}
