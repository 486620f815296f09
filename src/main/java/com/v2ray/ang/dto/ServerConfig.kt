package com.v2ray.ang.dto

/** A stored server: its kind of config and the subscription it came from ("" when none). */
data class ServerConfig(
    var configType: String = "",
    var subscriptionId: String = "",
    var remarks: String = "",
) {
    companion object {
        /** A full config kept as text in the raw store. */
        const val CUSTOM = "CUSTOM"
    }
}
