/*
 * Carries a server's IP, port and ttl value; each defaults to empty or zero.
 */
package com.video.unblock.free.accelerator.repository.entities

data class NetCheckResult(
    val serverIp: String = "",
    val serverPort: Int = 0,
    val ttl: Int = 0
)
