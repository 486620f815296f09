package com.v2ray.ang.dto

/** A server subscription: its name and the address its servers come from. */
data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
)
