/*
 * select() writes a line's config and raw v2ray text to ServerStore and records its guid as
 * selected. getServerConfig() reads both back and adds the address and port parsed from the raw
 * text. The raw JSON is parsed on each read, so a later change to the raw text shows on the next
 * read.
 */
package app.config

import app.analytics.StorageHolder
import app.storage.ServerStore
import com.v2ray.ang.dto.ServerConfig
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import org.json.JSONObject

/**
 * The v2ray configs of the servers the app connects to, kept in ServerStore by guid (a server
 * line's resource id), and the one selected for the engine ("SELECTED_SERVER").
 */
object ServerConfigStore {

    /** Keeps the line's v2ray config under its resource id and makes it the engine's server. */
    fun select(server: ServerConfigListBean.ServerConfigBean) {
        val guid = server.resourceID.toString()
        // A config already stored for this guid is reused, so fields set on it earlier survive; a
        // first selection starts from an empty custom config.
        val config = ServerStore.decodeServerConfig(guid) ?: ServerConfig(configType = ServerConfig.CUSTOM)
        config.remarks = server.linkName
        ServerStore.encodeServerConfig(guid, config)
        // A line without a config stores "", which outbound() later turns into null.
        ServerStore.encodeServerRaw(guid, server.config?.global?.v2rayConfig ?: "")
        StorageHolder.mmkv.encode("SELECTED_SERVER", guid)
    }

    /**
     * Gives "" when nothing has been selected, never null.
     */
    fun selectedGuid(): String = StorageHolder.mmkv.decodeString("SELECTED_SERVER", "") ?: ""

    /** The server with the address and port of its first proxy outbound, or null when unknown. */
    fun getServerConfig(guid: String): ServerConfig? {
        val config = ServerStore.decodeServerConfig(guid) ?: return null
        config.proxyOutbound = outbound(ServerStore.decodeServerRaw(guid))
        return config
    }

    /** The server of a v2ray config's first proxy outbound, or null when it names none. */
    fun outbound(v2rayConfig: String?): ServerConfig.OutboundBean? = try {
        // Null or malformed text, or a config with no "outbounds" array, throws inside and gives
        // null.
        firstOutbound(JSONObject(v2rayConfig ?: ""))
    } catch (e: Exception) {
        null
    }

    private fun firstOutbound(json: JSONObject): ServerConfig.OutboundBean? {
        val outbounds = json.getJSONArray("outbounds")
        for (i in 0 until outbounds.length()) {
            // Outbounds without settings, or without a vnext or servers list, are skipped, so the
            // first proxy outbound wins.
            val settings = outbounds.getJSONObject(i).optJSONObject("settings") ?: continue
            // vnext (vmess, vless) is tried before servers (shadowsocks, trojan, socks); only the
            // list's first entry is read.
            val server = (settings.optJSONArray("vnext") ?: settings.optJSONArray("servers"))?.optJSONObject(0) ?: continue
            // A missing address or port becomes null rather than "" or 0, e.g.
            // {"address":"a.b","port":443} gives a.b and 443.
            return ServerConfig.OutboundBean(server.optString("address", null), if (server.has("port")) server.getInt("port") else null)
        }
        return null
    }
}
