/*
 * Implements ISnailAnySDKMain by routing each call to a handler singleton: NxPlatform for account
 * and payment, NxCollect for analytics, NxGoogle for achievements and NxFacebook for social
 * features. Some calls fan out to more than one handler, some drop arguments, and several are
 * empty. callInit is the only place where the listener reaches the handlers.
 */
package com.tortetro.joinutil;

import android.app.Activity;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;
import com.tortetro.anysdk.handler.NxGoogle;
import com.tortetro.anysdk.handler.NxPlatform;

public class SnailAnySDKMain implements ISnailAnySDKMain {

    /**
     * Runs in order: platform init with the listener, then collection setup, then Facebook setup
     * with the same listener.
     */
    public void callInit(Activity activity, SnailAnySDKListener listener) {
        NxPlatform.getInstance().platformInit(activity, listener);
        NxCollect.getInstance().CollectOnCreate(activity);
        NxFacebook.getInstance().ActivityOnCreate(activity, listener);
    }

    public void callSetDebugMode(boolean debug) {
        NxPlatform.getInstance().setDebugMode(debug);
    }

    public void callLogin(Activity activity) {
        NxPlatform.getInstance().platformLogin(activity);
    }

    public void callCreateOrderNo(Activity activity, String productId, String productName,
            String productPrice) {
        NxPlatform.getInstance().platformCreateOrderNo(activity, productId, productName, productPrice);
    }

    public void callLogout(Activity activity) {
        NxPlatform.getInstance().platformLogout(activity);
    }

    public void callEnterUserCenter(Activity activity) {
        NxPlatform.getInstance().platformEnterUserCenter(activity);
    }

    public void callExitGameSDK(Activity activity) {
        // The interface name callExitGameSDK maps to the platform's callExitGame.
        NxPlatform.getInstance().callExitGame(activity);
    }

    /**
     * The activity is ignored when reporting an achievement but is used to show the achievement
     * list.
     */
    public void callReportGoogleAchievement(Activity activity, String achievementId) {
        NxGoogle.getInstance().GoogleReportAchievement(achievementId);
    }

    public void callShowGoogleAchievements(Activity activity) {
        NxGoogle.getInstance().GoogleShowAchievement(activity);
    }

    public void callPay(
            final Activity activity,
            final String productId,
            final String productName,
            final int count,
            final float price,
            final String paycode,
            final String serverId,
            final String serverName,
            final String roleId,
            final String roleName,
            final String notifyUrl,
            final String productType,
            final String subProductId,
            final String cryptedNotifyUrl) {
        NxPlatform.getInstance().platformCallPay(
                activity, productId, productName, count, price, paycode, serverId, serverName,
                roleId, roleName, notifyUrl, productType, subProductId, cryptedNotifyUrl);
    }

    /**
     * Always reports that account switching is available, without consulting the platform, so
     * callers are expected to follow with callSwitchAccount.
     */
    public boolean callChannelhasSwitchAccount(Activity activity) {
        return true;
    }

    public void callSwitchAccount(Activity activity) {
        NxPlatform.getInstance().platformSwitchAccount(activity);
    }

    public void callSubmitLoginInfo(Activity activity, int serverId, String serverName,
            String deviceId, int roleLevel, String platformVerify, String username, String roleName,
            String account) {
        // After the platform submit, both the registration and the login events are collected, so
        // every login-info submission also counts as a registration.
        NxPlatform.getInstance().platformSubmitLoginInfo(
                activity, serverId, serverName, deviceId, roleLevel, platformVerify, username, roleName, account);
        NxCollect.getInstance().CollectGameRegistered(activity);
        NxCollect.getInstance().CollectGameLogin(activity);
    }

    /**
     * Only roleName is passed on; the server, id, grade and power values are dropped, and the
     * platform is not notified.
     */
    public void callCreateRole(Activity activity, String serverName, String roleId, String roleName,
            String roleGrade, String power) {
        NxCollect.getInstance().CollectGameRoleCreate(activity, roleName);
    }

    /**
     * Empty. The parameter names differ from the interface's, but they match it by position.
     */
    public void callCostSubmit(Activity activity, int cost, String costType, String unitType) {

    }

    /**
     * Empty; rank refreshes are not forwarded.
     */
    public void callRefreshRank(Activity activity, int order, String type, String desc) {

    }

    /**
     * Empty, and it takes five parameters where the interface method takes four plus the activity.
     */
    public void callRoleSubmitTask(Activity activity, int taskId, String roleName, String taskName,
            String type) {

    }

    /**
     * Only the level is collected; the role name, grade, VIP level, stones and power are ignored.
     */
    public void callRoleLevelUp(Activity activity, int level, String roleName, String roleGrade,
            String vipLevel, String userStoneNum, String power) {
        NxCollect.getInstance().CollectRoleLevelUp(activity, level);
    }

    /**
     * Empty; the friend count is not forwarded.
     */
    public void callFriendNum(Activity activity, int friendNum, String roleName, String roleGrade) {

    }

    /**
     * Marks login success on the platform, then logs a registration event, as callSubmitLoginInfo
     * also does.
     */
    public void callLaunchSuccess(final Activity mainActivity, String name) {
        NxPlatform.getInstance().loginSuccess(mainActivity);
        NxCollect.getInstance().CollectGameRegistered(mainActivity);
    }

    public void callLaunchFail(final Activity mainActivity)
    {
        NxPlatform.getInstance().loginFail(mainActivity);
    }

    @Override
    public void callFacebookInviteFunction(Activity activity, String appLinkUrl, String previewImageUrl) {
        NxFacebook.getInstance().FacebookInvite(activity, appLinkUrl, previewImageUrl);
    }

    @Override
    public void callFacebookShareFunction(Activity activity, String title, String description,
            String imageUrl, String linkUrl) {
        NxFacebook.getInstance().FacebookShare(
                activity, title, description, imageUrl, linkUrl);
    }

    @Override
    public void callActionAdsEventFunction(
            Activity activity,
            String actionName,
            String email,
            int activityType
    ) {
        NxCollect.getInstance().CollectActionAdsEventFunction(activity, actionName, email, activityType);
    }

    @Override
    public void callCreateOrderNoWithSnailCoin(Activity activity, String productId,
            String productName, String productPrice) {
        NxPlatform.getInstance().platformCreateOrderNoWithSnailCoin(
                activity, productId, productName, productPrice);
    }

    /**
     * Empty, so no order is created for a chosen pay platform or bank card.
     */
    @Override
    public void callCreateOrderNoWithPayPlatform(Activity activity, String productId,
            String productName, String productPrice, String payPlatform, String bankCardCode) {

    }

    /**
     * subProductId is accepted but not passed on; the platform receives only the product id and
     * the price string.
     */
    @Override
    public void callPaySubs(Activity activity, String productId, String productPrice, String subProductId) {

        NxPlatform.getInstance().platformCallPaySubs(activity, productId, productPrice);
    }

    /**
     * Empty; no pay-platform selector is shown.
     */
    @Override
    public void callPopPayplatformSelectView(Activity activity) {

    }
}
