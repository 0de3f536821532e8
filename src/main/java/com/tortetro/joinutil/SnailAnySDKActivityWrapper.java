/*
 * Gives the host one shared object whose methods each pass the activity and arguments straight to
 * a SnailAnySDKActivityMain instance created along with the singleton. Nothing here listens for
 * lifecycle events, so the host must call the matching method from each of its own lifecycle
 * callbacks.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Forwards the host activity's lifecycle to the channel's ISnailAnySDKActivity.
 */
public class SnailAnySDKActivityWrapper {
    private static final SnailAnySDKActivityWrapper INSTANCE = new SnailAnySDKActivityWrapper();
    /**
     * Created once along with the singleton, so every forwarded call reaches the same
     * implementation object, and any state it keeps outlives activity recreation.
     */
    private final ISnailAnySDKActivity m_activity = new SnailAnySDKActivityMain();

    public static SnailAnySDKActivityWrapper getInstance() {
        return INSTANCE;
    }

    public void callOnStartFunction(Activity activity) {
        m_activity.callOnStart(activity);
    }

    public void callOnRestartFunction(Activity activity) {
        m_activity.callOnRestart(activity);
    }

    public void callOnResumeFunction(Activity activity) {
        m_activity.callOnResume(activity);
    }

    public void callOnPauseFunction(Activity activity) {
        m_activity.callOnPause(activity);
    }

    public void callOnStopFunction(Activity activity) {
        m_activity.callOnStop(activity);
    }

    public void callOnDestroyFunction(Activity activity) {
        m_activity.callOnDestroy(activity);
    }

    public void callOnActivityResultFunction(Activity activity, int requestCode, int resultCode, Intent data) {
        m_activity.callOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void callOnSaveInstanceState(Activity activity, Bundle outState) {
        m_activity.callOnSaveInstanceState(activity, outState);
    }

    /**
     * callonConfigurationChanged is spelled with a lowercase "on", unlike the interface method it
     * forwards to.
     */
    public void callonConfigurationChanged(Activity activity, Configuration newConfig) {
        m_activity.callOnConfigurationChanged(activity, newConfig);
    }

    public void callOnNewIntentFunction(Activity activity, Intent intent) {
        m_activity.callOnNewIntent(activity, intent);
    }
}
