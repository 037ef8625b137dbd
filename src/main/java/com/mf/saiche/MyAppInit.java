/*
 * Sets up three SDKs once per process, in the Application's onCreate. UMConfigure starts
 * analytics, with MobclickAgent collecting page views automatically. HyDJ and MimoSdk follow and
 * share APP_ID and APP_KEY. All of their init callbacks only log under TAG, so a failure is not
 * retried or reported anywhere else. onTerminate passes the application back to the HyDJ instance.
 */
package com.mf.saiche;

import android.app.Application;
import android.util.Log;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class MyAppInit extends Application {

    private String APP_ID = "YOUR_XIAOMI_APP_ID";
    private String APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private String APP_TOKEN = "fake_app_token";
    String TAG = "XiaoMiInit";

    @Override
    public void onCreate() {
        super.onCreate();
        //友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "xiaomi", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 游戏盒子初始化
        HyDJ.init(this, APP_ID, APP_KEY, new InitCallback(){
            public void onInitCompleted() {
                Log.i(TAG, "onInitCompleted: " );
            }
            public void onInitFail(String err) {
                Log.i(TAG, "onInitFail: " + err);
            }
        });
        // mimo初始化
        MimoSdk.init(this, APP_ID, APP_KEY, APP_TOKEN, new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                Log.i(TAG, "onSdkInitSuccess: " );
            }
            @Override
            public void onSdkInitFailed() {
                Log.i(TAG, "onSdkInitFailed: " );
            }
        });
    }

    @Override
    public void onTerminate() {
        // 游戏盒子销毁
        super.onTerminate();
        // Releases through the instance that HyDJ.init set up in onCreate.
        HyDJ.getInstance().onTerminate(this);
    }

}
