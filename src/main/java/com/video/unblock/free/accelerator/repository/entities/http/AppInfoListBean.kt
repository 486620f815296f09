/*
 * An Rsp response whose result, when present, holds a nullable list of strings called appInfoList.
 */
package com.video.unblock.free.accelerator.repository.entities.http

class AppInfoListBean: Rsp() {

    var result: Result? = null

    class Result {

        var appInfoList: MutableList<String>? = null

    }

}
