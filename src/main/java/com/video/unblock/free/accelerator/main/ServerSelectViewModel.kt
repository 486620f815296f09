/*
 * Turns the cached "server_net_list" JSON into lines for display. storedServers decodes the cache
 * into new objects on every call, so changes made to one list never reach the cache or another
 * list. updateServerNet adds the latest measured delays and the saved choice to such a fresh list.
 */
package com.video.unblock.free.accelerator.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.service.ServerConfigService
import com.google.gson.Gson
import com.video.unblock.free.accelerator.repository.entities.http.ServerConfigListBean
import logging.Logger
import prefs.Prefs

/** The server selection dialog's state: the chosen line (-1: automatic) and the lines shown. */
class ServerSelectViewModel : ViewModel() {

    val logger: Logger = Logger.create(ServerSelectViewModel::class.java.name)

    val configService = ServerConfigService()

    @JvmField
    val selectedServerLiveData = MutableLiveData<Int>()

    val testingSpeedServerLiveData = MutableLiveData<MutableList<ServerConfigListBean.ServerConfigBean>>()

    /** The lines cached under "server_net_list", each with its measured delay if there is one and the saved choice marked. */
    fun updateServerNet(): MutableList<ServerConfigListBean.ServerConfigBean> {
        val list = storedServers()
        // With no store, selected is null, so no line matches and none is marked.
        val selected = Prefs.mmkv?.decodeInt("server_net_select", -1)
        for (server in list) {
            // Lines without a measured delay keep the speed decoded from the cache.
            MainViewModel.serverDelays?.get(server.resourceID)?.let { server.speed = it }
            server.select = server.resourceID == selected
        }
        return list
    }

    companion object {
        /** The lines cached under "server_net_list", none when nothing is cached. */
        @JvmStatic
        fun storedServers(): MutableList<ServerConfigListBean.ServerConfigBean> {
            val json = Prefs.mmkv?.decodeString("server_net_list")
            // A missing store, a missing key and a blank string all give an empty list instead of
            // an exception.
            if (json.isNullOrBlank()) return ArrayList()
            // Gson fills a fresh array of beans, and toMutableList copies it so callers can change
            // the list; malformed JSON throws JsonSyntaxException here.
            return Gson().fromJson(json, Array<ServerConfigListBean.ServerConfigBean>::class.java).toMutableList()
        }
    }
}
