package com.video.unblock.free.accelerator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.video.unblock.free.accelerator.AcceleratorApplication;
import com.video.unblock.free.accelerator.R;

import logging.Logger;
import toast.SafeToast;

public final class NetUtil {

    public static final Logger logger = Logger.create(NetUtil.class.getName());

    public enum NetType {
        NET_TYPE_NO, NET_TYPE_UNKNOWN, NET_TYPE_WIFI, NET_TYPE_2G, NET_TYPE_3G, NET_TYPE_4G
    }

    private NetUtil() {
    }

    /** Whether a network is connected; when not and showToast is set, the user is told so. */
    public static boolean isNetworkAvailable(boolean showToast) {
        AcceleratorApplication app = AcceleratorApplication.instance;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showToast) {
            SafeToast.makeText(app, app.getText(R.string.network_unavailable), Toast.LENGTH_SHORT).toast.show();
        }
        return available;
    }
}
