// Stand-in for the billing and sign-in SDK (a service that is not rebuilt here). It logs each call under
// the tag "BillingService". Sign-in answers a failure and payment answers unpaid, unless a test's own call
// sets a login answer or a paid answer; an order gets a number made from its input.
package com.cyrorel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class BillingService {
    private static final String TAG = "BillingService";
    private static String gameId, serverId, accountId;
    private static String[] loginAnswer;
    private static boolean paid;

    /** For tests only: the next logins answer success with these parameters (null: failure). */
    public static void setLoginAnswer(String... params) {
        loginAnswer = params;
    }

    /** For tests only: whether payments answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static void log(String message) {
        Log.i(TAG, message);
    }

    public static void setVersion(BillingVersion version) {
        log("setVersion " + version);
    }

    public static void setGameId(String id) {
        gameId = id;
        log("setGameId " + id);
    }

    public static void setLanguage(BillingLanguage language) {
        log("setLanguage " + language);
    }

    public static void setVKVisible(boolean visible) {
        log("setVKVisible " + visible);
    }

    public static void setSandBox(boolean sandBox) {
        log("setSandBox " + sandBox);
    }

    public static void setServerId(String id) {
        serverId = id;
        log("setServerId " + id);
    }

    public static void setAccountId(Activity activity, String id) {
        accountId = id;
        log("setAccountId " + id);
    }

    public static void setRoleId(String id) {
        log("setRoleId " + id);
    }

    public static void setRoleName(String name) {
        log("setRoleName " + name);
    }

    public static void login(Activity activity, Bundle bundle, BillingCallback callback) {
        log("login " + bundle.getString("channelId"));
        answerLogin(callback);
    }

    public static void loginChange(Activity activity, Bundle bundle, BillingCallback callback) {
        log("loginChange " + bundle.getString("channelId"));
        answerLogin(callback);
    }

    private static void answerLogin(BillingCallback callback) {
        if (loginAnswer == null) {
            callback.answer("action.login", 0);
        } else {
            callback.answer("action.login", 1, loginAnswer.clone());
        }
    }

    public static void logout(Activity activity) {
        log("logout");
    }

    public static void loginSuccess(Activity activity) {
        log("loginSuccess");
    }

    public static void loginFail(Activity activity) {
        log("loginFail");
    }

    public static void userCenterFloatViewShow(Activity activity, Bundle bundle, Object listener) {
        log("userCenterFloatViewShow " + bundle.keySet());
    }

    public static void sendLoginForm(Activity activity, Bundle bundle) {
        log("sendLoginForm " + bundle.getString("channelId"));
    }

    public static void checkGoogleSkus(Activity activity, Object listener, ArrayList<String> skus) {
        log("checkGoogleSkus " + skus);
    }

    public static void createOrderAbroad(Activity activity, String price, String product, String server, String account,
            String extra1, String extra2, String extra3, BillingCallback callback) {
        String orderServer = server != null ? server : serverId;
        String orderAccount = account != null ? account : accountId;
        String orderNo = gameId + "-" + orderServer + "-" + orderAccount + "-" + product + "-" + price;
        log("createOrderAbroad " + orderNo);
        callback.answer("action.create.order", 1, orderNo);
    }

    public static void setProductInfo(Activity activity, String price, String product, String extra1, String extra2,
            String extra3, String extra4, String extra5) {
        log("setProductInfo " + product + " " + price);
    }

    public static void paymentAbroad(Activity activity, String product, BillingCallback callback) {
        log("paymentAbroad " + product + (paid ? " paid" : " unpaid"));
        callback.answer("action.payment", paid ? 1 : 0);
    }

    public static void paymentAbroadSubs(Activity activity, BillingCallback callback) {
        log("paymentAbroadSubs" + (paid ? " paid" : " unpaid"));
        callback.answer("action.payment", paid ? 1 : 0);
    }
}
