/*
 * Base for API answer beans; retCode starts at -1, so an answer built without setting it counts as
 * failed.
 */
package com.video.unblock.free.accelerator.repository.entities.http

/** The envelope of every API answer: retCode 0 is success, retMsg says why not. */
open class Rsp {
    var retCode: Int = -1
    var retMsg: String? = null

    val isSuccess: Boolean
        get() = retCode == 0
}
