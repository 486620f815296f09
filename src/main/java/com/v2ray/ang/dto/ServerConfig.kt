/*
 * Models one stored server entry. MainActivity opens ServerCustomConfigActivity for configType
 * CUSTOM and ServerActivity for any other type. It labels the entry with remarks, or with the guid
 * when remarks is empty.
 */
package com.v2ray.ang.dto

/** A stored server: its kind of config and the subscription it came from ("" when none). */
data class ServerConfig(
    var configType: String = "",
    var subscriptionId: String = "",
    var remarks: String = "",
) {
    /** The first proxy outbound's server, read from the config text (not stored). */
    @Transient
    var proxyOutbound: OutboundBean? = null

    data class OutboundBean(val serverAddress: String?, val serverPort: Int?)

    companion object {
        /** A full config kept as text in the raw store. */
        const val CUSTOM = "CUSTOM"
    }
}
