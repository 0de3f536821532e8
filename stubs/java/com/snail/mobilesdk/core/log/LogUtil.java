// Stand-in for the mobile SDK's logger (a service that is not rebuilt here): writes to android.util.Log.
package com.snail.mobilesdk.core.log;

import android.util.Log;

public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
