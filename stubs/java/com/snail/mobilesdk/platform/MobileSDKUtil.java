// Stand-in for the mobile SDK (a service that is not rebuilt here): it keeps the context it is given and
// logs each call under the tag "MobileSDK".
package com.snail.mobilesdk.platform;

import android.content.Context;
import android.util.Log;

import com.snail.mobilesdk.core.MobileSDK;

public class MobileSDKUtil {
    private static final String TAG = "MobileSDK";

    public static void dataCollectInit(String appId) {
        Log.i(TAG, "dataCollectInit " + appId);
    }

    public static void init(String appKey, int appServer, boolean debug, Object context) {
        MobileSDK.setContext((Context) context);
        Log.i(TAG, "init server=" + appServer + " debug=" + debug);
    }

    public static void setLanguage(String language) {
        Log.i(TAG, "setLanguage " + language);
    }
}
