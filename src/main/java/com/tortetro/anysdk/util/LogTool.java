package com.tortetro.anysdk.util;

import android.util.Log;

/**
 * Logging for the channel layer. Messages below LEVEL (an android.util.Log priority) are dropped.
 */
public class LogTool {
    public static int LEVEL = Log.VERBOSE;

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, msg);
        }
    }
}
