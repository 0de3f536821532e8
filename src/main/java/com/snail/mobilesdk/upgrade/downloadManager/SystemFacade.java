/*
 * Interface for cancelling a notification by download id.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

interface SystemFacade {

    void cancelNotification(long id);
}
