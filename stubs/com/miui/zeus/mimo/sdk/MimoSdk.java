package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

/**
 * Stand-in for the Mimo ad SDK (an ad service, not rebuilt). No ad service is reachable here, so
 * init always answers onSdkInitFailed.
 */
public class MimoSdk {

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        listener.onSdkInitFailed();
    }
}
