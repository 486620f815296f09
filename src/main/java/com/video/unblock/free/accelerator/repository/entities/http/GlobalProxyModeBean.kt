/*
 * An Rsp response whose result holds a single integer flag, which starts at 1 rather than 0 until
 * it is set.
 */
package com.video.unblock.free.accelerator.repository.entities.http

class GlobalProxyModeBean: Rsp() {

    var result: Result? = null

    class Result {

        var flag: Int = 1

    }

}
