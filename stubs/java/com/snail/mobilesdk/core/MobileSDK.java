// Stand-in for the mobile SDK (a service that is not rebuilt here): the context MobileSDKUtil.init was given.
package com.snail.mobilesdk.core;

import android.content.Context;

public class MobileSDK {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value;
    }
}
