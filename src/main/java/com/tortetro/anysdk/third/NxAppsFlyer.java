/*
 * Reports install attribution and in-game events to AppsFlyer through one lazily created instance.
 * onCreate registers a conversion listener that only logs, then initializes the AppsFlyer library,
 * starts tracking on the Application, fixes the currency and sends deep-link data. Each event
 * method builds an optional parameter map and passes it to trackEvent on the same AppsFlyerLib
 * singleton that onCreate configures.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class NxAppsFlyer {

    /**
     * Holder class: the JVM initializes it once, on the first getInstance call, so the instance is
     * created only when first needed.
     */
    private static class NxAppsFlyerSelf {
        private static final NxAppsFlyer INSTANCE = new NxAppsFlyer();
    }

    public static NxAppsFlyer getInstance() {
        return NxAppsFlyerSelf.INSTANCE;

    }

    public void onCreate(Activity activity) {

        // Every callback only writes to logcat under the tag "LOG_TAG". The conversion and
        // attribution maps are discarded.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                Log.d("LOG_TAG","onConversionDataSuccess");
            }
            @Override
            public void onConversionDataFail(String s) {
                Log.d("LOG_TAG", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.d("LOG_TAG","onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + s);
            }

        };


        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY",conversionListener,activity);
        // Tracking is started with the Application rather than the activity that was passed in.
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        // The currency code is set once here and is not passed again with each event, so the
        // revenue that onPurchase reports relies on it.
        AppsFlyerLib.getInstance().setCurrencyCode("USD");

        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }


    public void onRegistered(Activity activity, String typeID) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD, typeID);
        AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.COMPLETE_REGISTRATION,
                eventValue);
    }

    public void onLogin(Activity activity) {
        AppsFlyerLib.getInstance().trackEvent(activity, "Login", null);
    }

    public void onCreateRole(Activity activity, String role) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("AF_CreateRole", role);
        AppsFlyerLib.getInstance().trackEvent(activity, "CreateRole", eventValue);
    }

    public void onFinishTutorial(Activity activity) {
        AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.TUTORIAL_COMPLETION, null);
    }

    public void onRoleLevelUp(Activity activity, int nLevel) {
        // The level goes into the event name itself, so nLevel 5 produces the event "Level5" with
        // no parameters.
        AppsFlyerLib.getInstance().trackEvent(activity, "Level" + nLevel, null);
    }

    /**
     * A purchase is reported twice: first as the standard purchase event carrying fPrice as
     * revenue, then as a custom "purchase" event whose only value is "sales_" plus the product id,
     * for example "sales_gem100".
     */
    public void onPurchase(Activity activity, float fPrice, String strProductId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.REVENUE, fPrice);
        AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.PURCHASE, eventValue);

        Map<String, Object> salesValue = new HashMap<>();
        salesValue.put("purchase", "sales_" + strProductId);
        AppsFlyerLib.getInstance().trackEvent(activity, "purchase", salesValue);
    }
}
