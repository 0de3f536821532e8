/*
 * Declares the account, payment, social and telemetry operations that the game calls on the SDK
 * layer. SnailAnySDKMain implements it by forwarding to the platform, collection, Google and
 * Facebook handlers, and it leaves several methods empty.
 */
package com.tortetro.joinutil;

import android.app.Activity;

public interface ISnailAnySDKMain
{
    /**
     * The listener passed here is handed to both the platform and the Facebook handlers in
     * SnailAnySDKMain, so it receives callbacks from more than one source.
     */
    void callInit(Activity activity, SnailAnySDKListener listener);

    void callSetDebugMode(boolean debug);

    void callLogin(Activity activity);

    void callCreateOrderNo(Activity activity, String productId, String productName, String productPrice);

    void callLogout(Activity activity);

    void callEnterUserCenter(Activity activity);

    void callExitGameSDK(Activity activity);

    void callReportGoogleAchievement(Activity activity, String achievementId);

    void callShowGoogleAchievements(Activity activity);

    /**
     * SnailAnySDKMain forwards all fourteen arguments, in the same order, to the platform payment
     * call.
     */
    void callPay(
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
            final String cryptedNotifyUrl
    );

    void callSwitchAccount(Activity activity);

    /**
     * SnailAnySDKMain uses this call to trigger both the registration and the login collection
     * events, as well as the platform submit.
     */
    void callSubmitLoginInfo(Activity activity, int serverId, String serverName, String deviceId,
            int roleLevel, String platformVerify, String username, String roleName, String account);

    /**
     * Of these arguments, SnailAnySDKMain forwards only roleName, to the collection handler.
     */
    void callCreateRole(Activity activity, String serverName, String roleId, String roleName,
            String roleGrade, String power);

    /**
     * SnailAnySDKMain implements this as an empty method under different parameter names; Java
     * matches the arguments by position only.
     */
    void callCostSubmit(Activity activity, int serverId, String roleId, String coin);

    void callRefreshRank(Activity activity, int pointNum, String medalNum, String levelNum);

    void callRoleSubmitTask(Activity activity, int taskId, String content, String taskType, String pvpLevel);

    /**
     * Only the level reaches the collection handler in SnailAnySDKMain; the other values are not
     * used.
     */
    void callRoleLevelUp(Activity activity, int level, String roleName, String roleGrade, String vipLevel,
            String userStoneNum, String power);

    void callFriendNum(Activity activity, int friendNum, String roleName, String roleGrade);

    /**
     * In SnailAnySDKMain, a successful launch also logs a registration event, the same event that
     * callSubmitLoginInfo logs.
     */
    void callLaunchSuccess(final Activity mainActivity, String name);

    void callLaunchFail(final Activity mainActivity);

    void callFacebookInviteFunction(Activity activity, String appLinkUrl, String previewImageUrl);

    void callFacebookShareFunction(Activity activity, String title, String description,
            String imageUrl, String linkUrl);

    void callActionAdsEventFunction(Activity activity, String actionName, String email,
            int activityType);

    void callCreateOrderNoWithSnailCoin(Activity activity, String productId, String productName,
            String productPrice);

    /**
     * SnailAnySDKMain implements this as a no-op, so no order is created.
     */
    void callCreateOrderNoWithPayPlatform(Activity activity,  String productId, String productName,
            String productPrice, String payPlatform, String bankCardCode);

    /**
     * Takes productPrice as a String, unlike callPay's float price.
     */
    void callPaySubs(
            final Activity activity,
            final String productId,
            final String productPrice,
            final String subProductId
    );

    void callPopPayplatformSelectView(Activity activity);

    /**
     * SnailAnySDKMain returns true whatever activity is passed.
     */
    boolean callChannelhasSwitchAccount(Activity activity);
}
