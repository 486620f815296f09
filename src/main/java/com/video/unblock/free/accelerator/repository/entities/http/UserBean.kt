/*
 * An Rsp response whose result holds a user ID, a token string and an expiry time; each starts at
 * zero or empty.
 */
package com.video.unblock.free.accelerator.repository.entities.http

class UserBean: Rsp() {

    var result: Result? = null

    class Result {
        var userID: Long = 0L
        var tokenID: String = ""
        // 过期时间
        var expireTime: Long = 0L
    }

}
