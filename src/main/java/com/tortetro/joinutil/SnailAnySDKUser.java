/*
 * Holds one SnailAnySDKMain behind a static singleton and passes each call, with its arguments
 * unchanged, to the matching method. callInit registers the listener that later receives login,
 * payment, share and invite results. The implementation is created along with the class, so every
 * caller shares it. The methods with empty bodies return at once.
 */
package com.tortetro.joinutil;

import android.app.Activity;

/**
 * The kit's entry into the channel: each call goes on, in order, to its ISnailAnySDKMain
 * counterpart. The Kakao calls and callDownloadIcon have none in this channel and do nothing.
 */
public class SnailAnySDKUser {
    private static final SnailAnySDKUser INSTANCE = new SnailAnySDKUser();
    private final ISnailAnySDKMain m_main = new SnailAnySDKMain();

    public static SnailAnySDKUser getInstance() {
        return INSTANCE;
    }

    public void callInit(Activity activity, SnailAnySDKListener listener) {
        m_main.callInit(activity, listener);
    }

    public void callFacebookInviteFunction(Activity activity, String linkURL, String previewImageURL) {
        m_main.callFacebookInviteFunction(activity, linkURL, previewImageURL);
    }

    public void callFacebookShareFunction(Activity activity, String title, String content, String imageURL,
            String linkURL) {
        m_main.callFacebookShareFunction(activity, title, content, imageURL, linkURL);
    }

    public void callActionAdsEventFunction(Activity activity, String trackEvent, String value, int numValue) {
        m_main.callActionAdsEventFunction(activity, trackEvent, value, numValue);
    }

    public void callPopPayplatformSelectView(Activity activity) {
        m_main.callPopPayplatformSelectView(activity);
    }

    public void callReportGoogleAchievementFunction(Activity activity, String achievementId) {
        // The names differ: callReportGoogleAchievementFunction forwards to
        // callReportGoogleAchievement, and callShowGoogleAchievementsFunction forwards to
        // callShowGoogleAchievements.
        m_main.callReportGoogleAchievement(activity, achievementId);
    }

    public void callShowGoogleAchievementsFunction(Activity activity) {
        m_main.callShowGoogleAchievements(activity);
    }

    /**
     * The server id and price are passed on as strings, without parsing.
     */
    public void callCreateOrderNoWithPayPlatform(Activity activity, String serverID, String productId,
            String productPrice, String productName, String productCurrency) {
        m_main.callCreateOrderNoWithPayPlatform(activity, serverID, productId, productPrice, productName,
                productCurrency);
    }

    /**
     * Unlike callCreateOrderNoWithPayPlatform, this call takes no server id and no currency.
     */
    public void callCreateOrderNoWithSnailCoin(Activity activity, String productId, String productPrice,
            String productName) {
        m_main.callCreateOrderNoWithSnailCoin(activity, productId, productPrice, productName);
    }

    public void callPaySubs(Activity activity, String productId, String productPrice, String extra) {
        m_main.callPaySubs(activity, productId, productPrice, extra);
    }

    /**
     * The body is empty, so the call returns at once and no listener callback follows from it.
     */
    public void callKakaoGetInvitableFriends(Activity activity) {
    }

    public void callKakaoGetInstalledFriends(Activity activity) {
    }

    public void callKakaoInviteFriend(Activity activity, String templateId, String kakaoUid, String extra) {
    }

    public void callKakaoLogout(Activity activity) {
    }

    public void callKakaoLogoffAccount(Activity activity) {
    }

    /**
     * The body is empty, so no icon is fetched and no hash is checked.
     */
    public void callDownloadIcon(Activity activity, String iconURL, String iconMD5) {
    }
}
