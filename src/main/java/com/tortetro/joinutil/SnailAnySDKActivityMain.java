/*
 * Receives host-activity lifecycle callbacks and application creation. Only the activity result
 * and the application create are forwarded, to the Facebook and collection handlers; every other
 * hook is empty.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;

public class SnailAnySDKActivityMain implements ISnailAnySDKActivity
{

    @Override
    public void callOnDestroy(Activity obj)
    {
    }

    @Override
    public void callOnNewIntent(Activity obj, Intent intent)
    {
    }

    @Override
    public void callOnPause(Activity obj)
    {
    }

    @Override
    public void callOnConfigurationChanged(Activity obj, Configuration newConfig)
    {

    }

    @Override
    public void callOnStart(Activity obj)
    {
    }

    @Override
    public void callOnResume(Activity obj)
    {
    }

    @Override
    public void callOnRestart(Activity obj)
    {
    }

    @Override
    public void callOnStop(Activity obj)
    {

    }

    /**
     * The request code, result code and intent are forwarded to NxFacebook, but the activity
     * itself is not.
     */
    @Override
    public void callOnActivityResult(Activity obj, int requestCode, int resultCode, Intent data)
    {
        NxFacebook.getInstance().ActivityOnResult(requestCode, resultCode, data);
    }

    @Override
    public void callOnSaveInstanceState(Activity obj, Bundle outState) {

    }

    /**
     * This application-level create goes to the collection handler separately from
     * CollectOnCreate, which callInit calls with an activity.
     */
    @Override
    public void onApplicationOnCreate(Application application) {
        NxCollect.getInstance().CollectApplicationOnCreate(application);
    }
}
