/*
 * Sends game analytics events to the AppsFlyer and Facebook collectors, reaching both through
 * their singletons, so callers report each event only once here. Some events go to both collectors
 * and some go only to AppsFlyer. Tutorial completion and registration are one-time events, each
 * guarded by a boolean flag in the private "SNAIL_MARKET" preferences, so they fire again only if
 * that flag is missing or was never saved. The class keeps no fields of its own.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.tortetro.anysdk.third.NxAppsFlyer;
import com.tortetro.anysdk.third.NxFaceBookCollect;

public class NxCollect {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and JVM
     * class initialisation makes that creation happen once, even across threads.
     */
    private static class NxCollectSelf {
        private static final NxCollect INSTANCE = new NxCollect();
    }

    public static NxCollect getInstance() {
        return NxCollectSelf.INSTANCE;
    }

    /**
     * The amount and the third argument go unchanged to both collectors; NxPlatform calls this
     * after a successful payment callback.
     */
    public void CollectGameRevenue(final Activity activity, final float fMoney, final String msCurrency) {
        NxAppsFlyer.getInstance().onPurchase(activity, fMoney, msCurrency);
        NxFaceBookCollect.getInstance().onPurchase(activity, fMoney, msCurrency);
    }

    /**
     * Tutorial completion fires on the first call whose level is 4 or more, for example a first
     * report of level 5, and then the flag stops it. Level milestones are split between
     * collectors: AppsFlyer gets only 10 and 21, and Facebook gets only 17, 20, 30 and 40. A level
     * that skips past a milestone, such as going from 9 to 11, reports no milestone.
     */
    public void CollectRoleLevelUp(final Activity activity, final int nLevel) {
        SharedPreferences nxsharedPreferences = activity.getSharedPreferences("SNAIL_MARKET", Context.MODE_PRIVATE);
        boolean nbIsCompletion = nxsharedPreferences.getBoolean("TutorialCompletion", false);

        if (!nbIsCompletion) {
            if (nLevel >= 4) {
                NxAppsFlyer.getInstance().onFinishTutorial(activity);
                NxFaceBookCollect.getInstance().onFinishTutorial(activity);
                SharedPreferences.Editor nxEditor = nxsharedPreferences.edit();
                nxEditor.putBoolean("TutorialCompletion", true);
                // commit writes synchronously and returns a success flag, which is ignored here;
                // if the write fails, the tutorial event can fire again on the next qualifying
                // call.
                nxEditor.commit();
            }
        }

        if (nLevel == 10 || nLevel == 21) {
            NxAppsFlyer.getInstance().onRoleLevelUp(activity, nLevel);
        }

        if (nLevel == 17 || nLevel == 20 || nLevel == 30 || nLevel == 40) {
            NxFaceBookCollect.getInstance().onRoleLevelUp(activity, nLevel);
        }
    }

    /**
     * Role creation reaches AppsFlyer only.
     */
    public void CollectGameRoleCreate(final Activity activity, final String msRoleName) {
        NxAppsFlyer.getInstance().onCreateRole(activity, msRoleName);
    }

    public void CollectActionAdsEventFunction(final Activity activity, final String msAdName,
                                              final String msAdPage, final int nPosition) {
    }

    /**
     * The account comes from NxPlatform and holds the provider-prefixed value set by the last
     * successful login. If this runs before any login, an empty account is reported and the flag
     * is still set.
     */
    public void CollectGameRegistered(final Activity activity) {
        SharedPreferences nxsharedPreferences = activity.getSharedPreferences("SNAIL_MARKET", Context.MODE_PRIVATE);
        boolean nbIsRegistered = nxsharedPreferences.getBoolean("isRegistration", false);

        if (!nbIsRegistered) {
            String account = NxPlatform.getInstance().getAccount();
            NxAppsFlyer.getInstance().onRegistered(activity, account);
            NxFaceBookCollect.getInstance().onRegistered(activity, account);

            SharedPreferences.Editor nxEditor = nxsharedPreferences.edit();
            nxEditor.putBoolean("isRegistration", true);
            nxEditor.commit();
        }
    }

    public void CollectGameLogin(final Activity activity) {
        NxAppsFlyer.getInstance().onLogin(activity);
        NxFaceBookCollect.getInstance().onLogin(activity);
    }

    /**
     * Only AppsFlyer receives the activity's onCreate.
     */
    public void CollectOnCreate(final Activity activity) {
        NxAppsFlyer.getInstance().onCreate(activity);
    }

    public void CollectApplicationOnCreate(final Application app) {
    }
}
