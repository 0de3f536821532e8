/*
 * Sends the same game milestones to Facebook app events. Each method creates a new AppEventsLogger
 * from the given activity and logs a single event, with parameters only for registration.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

public class NxFaceBookCollect {

    private static class NxFaceBookCollectSelf {
        private static final NxFaceBookCollect INSTANCE = new NxFaceBookCollect();
    }

    public static NxFaceBookCollect getInstance() {
        return NxFaceBookCollectSelf.INSTANCE;

    }

    public void onRegistered(Activity activity, String typeID) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, typeID);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    public void onLogin(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("Login");
    }

    public void onFinishTutorial(Activity activity) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }

    /**
     * The event name embeds the level, so level 3 is logged as "Level3".
     */
    public void onRoleLevelUp(Activity activity, int nLevel) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("Level" + nLevel);
    }

    /**
     * Only the name "Purchase" is logged; neither fPrice nor strProductId is attached to the
     * event.
     */
    public void onPurchase(Activity activity, float fPrice, String strProductId) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent("Purchase");
    }
}
