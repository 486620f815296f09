// Stand-in for Firebase Performance's OkHttp wrapper (which times each call): the call is only
// queued on OkHttp, nothing is measured.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Has no execute wrapper, only enqueue.
 */
public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
