/*
 * Lifecycle hooks that a channel implementation receives, each taking the activity it concerns,
 * plus one hook for Application creation.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity and Application lifecycle callbacks for the channel SDK layer.
 */
public interface ISnailAnySDKActivity {

    void callOnDestroy(Activity obj);

    void callOnNewIntent(Activity obj, Intent intent);

    void callOnPause(Activity obj);

    void callOnConfigurationChanged(Activity obj, Configuration newConfig);

    void callOnStart(Activity obj);

    void callOnResume(Activity obj);

    void callOnRestart(Activity obj);

    void callOnStop(Activity obj);

    void callOnActivityResult(Activity obj, int requestCode, int resultCode, Intent data);

    void callOnSaveInstanceState(Activity obj, Bundle outState);

    /**
     * The only hook that takes the Application instead of an activity.
     */
    void onApplicationOnCreate(Application application);
}
