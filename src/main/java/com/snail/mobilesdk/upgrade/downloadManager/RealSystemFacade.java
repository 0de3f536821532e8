/*
 * Cancels notifications through the system NotificationManager, using one shared instance.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.NotificationManager;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * SystemFacade over the device's notification service.
 */
class RealSystemFacade implements SystemFacade {
    private static final RealSystemFacade INSTANCE = new RealSystemFacade();

    static RealSystemFacade getInstance() {
        return INSTANCE;
    }

    @Override
    public void cancelNotification(long id) {
        NotificationManager manager = (NotificationManager) MobileSDK.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The long download id is cast to int, which keeps its low 32 bits, because notification
        // ids are ints.
        manager.cancel((int) id);
    }
}
