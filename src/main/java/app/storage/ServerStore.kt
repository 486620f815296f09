/*
 * Each map is an MMKV instance opened lazily in multi-process mode under PathProvider's root, so
 * setup() must have run before first use. Servers are stored as JSON strings through Gson. A
 * server's config and its raw text share a guid, and removal drops both. Subscriptions are linked
 * to servers through each config's subscriptionId.
 */
package app.storage

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.v2ray.ang.dto.ServerConfig
import com.v2ray.ang.dto.SubscriptionItem
import java.util.UUID

/**
 * The VPN servers and subscriptions: "SERVER_CONFIG" holds each server by guid, "SERVER_RAW" the
 * text of a full (custom) config by the same guid, "SUB" each subscription by its id.
 */
object ServerStore {

    private val gson = Gson()

    /**
     * Multi-process mode lets several processes of the app share the same data.
     */
    private val serverStorage by lazy { MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE, PathProvider.rootDir()) }
    private val serverRawStorage by lazy { MMKV.mmkvWithID("SERVER_RAW", MMKV.MULTI_PROCESS_MODE, PathProvider.rootDir()) }
    private val subStorage by lazy { MMKV.mmkvWithID("SUB", MMKV.MULTI_PROCESS_MODE, PathProvider.rootDir()) }

    fun subStorage(): MMKV? = subStorage

    /**
     * A store with no keys gives an empty list rather than null.
     */
    fun serverGuids(): List<String> = serverStorage.allKeys()?.toList() ?: emptyList()

    /**
     * Gives null for an unknown guid; Gson throws on malformed JSON.
     */
    fun decodeServerConfig(guid: String): ServerConfig? =
        serverStorage.decodeString(guid)?.let { gson.fromJson(it, ServerConfig::class.java) }

    fun encodeServerConfig(guid: String, config: ServerConfig) {
        serverStorage.encode(guid, gson.toJson(config))
    }

    fun decodeServerRaw(guid: String): String? = serverRawStorage.decodeString(guid)

    fun encodeServerRaw(guid: String, text: String) {
        serverRawStorage.encode(guid, text)
    }

    /** Stores text as a new custom server config and gives its guid. */
    fun importConfig(text: String): String {
        // A fresh 32-hex-character id, so an import never overwrites an existing server.
        val guid = UUID.randomUUID().toString().replace("-", "")
        encodeServerConfig(guid, ServerConfig(configType = ServerConfig.CUSTOM))
        // The raw text is stored as given and is parsed only when it is read.
        serverRawStorage.encode(guid, text)
        return guid
    }

    fun removeServer(guid: String) {
        // A blank guid is ignored, so an empty selection ("") removes nothing.
        if (guid.isBlank()) return
        serverStorage.remove(guid)
        serverRawStorage.remove(guid)
    }

    /** Removes every server of the subscription; a blank id (servers of no subscription) removes none. */
    fun removeBySubId(subId: String) {
        if (subId.isBlank()) return
        // Reads every stored server, so the cost grows with the number of servers; a guid whose
        // config is missing is kept.
        serverGuids().filter { decodeServerConfig(it)?.subscriptionId == subId }.forEach { removeServer(it) }
    }

    /**
     * Sorted by id; entries without a stored string are left out.
     */
    fun decodeSubscriptions(): List<Pair<String, SubscriptionItem>> =
        subStorage.allKeys()?.sorted()?.mapNotNull { id ->
            subStorage.decodeString(id)?.let { id to gson.fromJson(it, SubscriptionItem::class.java) }
        } ?: emptyList()
}
