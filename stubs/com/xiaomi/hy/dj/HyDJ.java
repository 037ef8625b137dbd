package com.xiaomi.hy.dj;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game centre SDK (a billing service, not rebuilt). No game centre is reachable
 * here, so init always answers onInitFail.
 */
public class HyDJ {

    private static final HyDJ instance = new HyDJ();

    public static HyDJ getInstance() {
        return instance;
    }

    public static void init(Context context, String appId, String appKey, InitCallback callback) {
        callback.onInitFail("no game centre is reachable (stand-in)");
    }

    public void onTerminate(Context context) {
        Log.i("HyDJ", "onTerminate: released");
    }
}
