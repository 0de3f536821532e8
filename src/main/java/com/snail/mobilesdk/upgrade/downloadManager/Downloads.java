package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * Download statuses: 1xx running, 2xx and above completed (successfully or not).
 */
public class Downloads {

    public static boolean isStatusCompleted(int status) {
        return status >= 200;
    }
}
