/*
 * An Rsp response whose result is a nullable list of server entries. Each entry has a link name, a
 * ping URL, a selected state, a resource ID, and a speed that starts at 9999. It also has optional
 * app and global details, each holding a config string and a v2rayConfig string.
 */
package com.video.unblock.free.accelerator.repository.entities.http

class ServerConfigListBean : Rsp() {

    var result: MutableList<ServerConfigBean>? = null

    class ServerConfigBean {

        var config: Config? = null
        var resourceID: Int = 0
        var select: Boolean = false
        var linkName: String = ""
        var pingUrl: String = ""
        var speed: Int = 9999

        class Config {

            var app: ConfigDetail? = null
            var global: ConfigDetail? = null

            class ConfigDetail {
                var config: String = ""
                var v2rayConfig: String = ""
            }

        }

    }

}
