package com.v2ray.ang.dto

import android.graphics.drawable.Drawable

/** One launchable app; isSelected is 1 when the app goes through the proxy, else 0. */
data class AppInfo(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable,
    val isSystemApp: Boolean,
    var isSelected: Int
)
