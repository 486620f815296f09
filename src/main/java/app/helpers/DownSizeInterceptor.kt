/*
 * An OkHttp interceptor that writes the response size into a shared IntRef, which the caller reads
 * after the call.
 */
package app.helpers

import kotlin.jvm.internal.Ref
import okhttp3.Interceptor
import okhttp3.Response

/** Records how many bytes a response brought (its headers and the body's announced length). */
class DownSizeInterceptor(private val size: Ref.IntRef) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // An unknown length (-1) or a missing body counts as 0, e.g. 300 header bytes with length
        // -1 give 300.
        size.element = response.headers.byteCount().toInt() + maxOf(0L, response.body?.contentLength() ?: 0L).toInt()
        return response
    }
}
