package com.video.unblock.free.accelerator.net;

import vf.s_2;
import vf.w_2;
import vf.z_2;

import zf.f_2;

// Wraps the response body so that it carries the remote server IP.
public class IpRecordingInterceptor implements s_2 {

    public IpRecordingInterceptor(HttpRequestConfig httpRequestConfig) {

    }


    @Override
    public z_2 intercept(s_2.a_2 chain) {
        w_2 request = ((f_2) chain).f;
        z_2 response = ((f_2) chain).a(request);

        try {
            TlsSpecs.IpAwareResponseBody body = new TlsSpecs.IpAwareResponseBody(response.t);
            if (((f_2) chain).d != null && ((f_2) chain).d.e != null && ((f_2) chain).d.e.getInetAddress() != null) {
                String[] remoteIp = (((f_2) chain).d.e.getInetAddress().toString()).split("/");
                body.remoteIp = remoteIp.length >= 2 ? remoteIp[1] : remoteIp[0];
            }

            z_2.a_2 builder = new z_2.a_2(response);
            builder.g = body;
            return builder.a();
        } catch (Exception e) {
            return response;
        }
    }
}
