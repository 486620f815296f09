/*
 * An Rsp response with a nested global config. result and globalConfig stay null unless set, and
 * the interval defaults to zero.
 */
package com.video.unblock.free.accelerator.repository.entities.http

class ConfigBean: Rsp() {

    var result: Result? = null

    class Result {

        var globalConfig: GlobalConfig? = null

        class GlobalConfig {
            // 好评弹窗最少弹出间隔
            var goodEvaluateSecondTimeInteval: Long = 0
        }

    }

}
