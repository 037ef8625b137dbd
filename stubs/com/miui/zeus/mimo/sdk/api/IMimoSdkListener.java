package com.miui.zeus.mimo.sdk.api;

/**
 * Stand-in for the Mimo ad SDK's init listener (see MimoSdk).
 */
public interface IMimoSdkListener {

    void onSdkInitSuccess();

    void onSdkInitFailed();
}
