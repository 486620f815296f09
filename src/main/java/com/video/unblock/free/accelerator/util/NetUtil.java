/*
 * Answers whether the device has a connected network by asking the application's
 * ConnectivityManager for the active network.
 */
package com.video.unblock.free.accelerator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.video.unblock.free.accelerator.AcceleratorApplication;

import logging.Logger;

public final class NetUtil {

    public static final Logger logger = Logger.create(NetUtil.class.getName());

    public enum NetType {
        NET_TYPE_NO, NET_TYPE_UNKNOWN, NET_TYPE_WIFI, NET_TYPE_2G, NET_TYPE_3G, NET_TYPE_4G
    }

    private NetUtil() {
    }

    /** Whether a network is connected. No message is shown, whatever showToast: offline taps are ignored. */
    public static boolean isNetworkAvailable(boolean showToast) {
        ConnectivityManager cm = (ConnectivityManager) AcceleratorApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager, or no active network, the answer is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting or is suspended also gives false, because
        // isConnected is required.
        return info != null && info.isConnected();
    }
}
