/*
 * Shared helpers for reaching servers: a proxy address built lazily, and a connect-time probe that
 * blocks its caller.
 */
package app.helpers

import logging.Logger
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket

/** The local HTTP proxy that the v2ray engine opens, and a TCP ping of a server. */
object ProxyHelper {

    @JvmField
    val log: Logger = Logger.create(ProxyHelper::class.java.name)

    /** 127.0.0.1 at the port of the setting "accelerator.http.proxy.port" (v2ray's 10809 by default). */
    val proxy: Lazy<Proxy> = lazy {
        // Read once on first use, so a later change to the property has no effect.
        Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", Integer.getInteger("accelerator.http.proxy.port", 10809)))
    }

    /** Milliseconds to open a TCP connection to host:port, or 9999 when it cannot be opened. */
    fun socketPing(host: String, port: Int): Int {
        return try {
            // use closes the socket on every path, a failed connect included.
            Socket().use { socket ->
                val start = System.currentTimeMillis()
                // Waits at most 3000 ms; a timeout or a refused connection goes to the catch and
                // gives 9999.
                socket.connect(InetSocketAddress(host, port), 3000)
                (System.currentTimeMillis() - start).toInt()
            }
        } catch (e: Exception) {
            log.error("socketPing $host:$port " + e.message)
            // 9999 ranks below any real measurement, since a successful connect takes about 3000
            // ms at most.
            9999
        }
    }
}
