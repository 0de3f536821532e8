/*
 * Gives game code static access to the overseas SDK features; each call forwards to the
 * SnailAnySDKUser singleton together with the inherited _mainActivity. Most calls wrap the forward
 * in a Runnable posted with runOnUiThread. The SDK work therefore runs on the main thread, and a
 * call made from another thread returns before that work happens. Arguments are declared final so
 * the anonymous Runnable can capture them. _mainActivity must be set before use, since most
 * methods call runOnUiThread on it. The two language methods differ: they go straight to
 * ChannelUtils on the calling thread.
 */
package com.pelverel.libapplicationkitoversea;

import com.tortetro.joinutil.SnailAnySDKUser;
import com.pelverel.libapplicationkit.ChannelUtils;
import com.pelverel.libapplicationkit.SnailAnySDKKit;

public class SnailAnySDKKitOversea extends SnailAnySDKKit {
	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private SnailAnySDKKitOversea(){}
	
	// 游戏内调用facebook 的邀请好友接口
	public static void callFacebookInviteFunction(final String strFBLinkURL,final String strFBPreviewImageURL)
	{
		// Both URLs reach the SDK unchanged, along with _mainActivity.
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callFacebookInviteFunction(_mainActivity, strFBLinkURL, strFBPreviewImageURL);
			}
		});
	}
	
	// 游戏内调用Facebook原始的分享功能
	public static void callFacebookShareFunction(final String strTitle, final String strContent, final String strImageURL, final String strLinkURL)
	{
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callFacebookShareFunction(_mainActivity, strTitle, strContent, strImageURL, strLinkURL);
			}
		});
	}

	//sdk初始化调用接口
	public static void callActionLaunchInitFunction()
	{
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	//当程序到达后台调用
	public static void callActionEnterBackgroundFunction()
	{
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	//当程序到达前台调用
	public static void callActionEnterForegroundFunction()
	{
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * The event name, string value and numeric value are forwarded exactly as given; nothing is
	 * checked or converted here.
	 */
	public static void callActionAdsEventFunction(final String trackEvent,final String value,final int numValue)
	{
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callActionAdsEventFunction(_mainActivity, trackEvent, value, numValue);
			}
		});
	}
	
	public static void callPopPayplatformSelectView(){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callPopPayplatformSelectView(_mainActivity);
			}
		});
	}
	
	public static void callReportGoogleAchievementFunction(final String strAchievementId){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callReportGoogleAchievementFunction(_mainActivity, strAchievementId );
			}
		});
	}
	
	public static void callShowGoogleAchievementsFunction(){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callShowGoogleAchievementsFunction(_mainActivity);
			}
		});
	}
	
	/**
	 * All five order arguments, serverID and currency included, are forwarded in the order they
	 * arrive.
	 */
	public static void callCreateOrderNoWithPayPlatform(final String serverID,final String strProductId,final String strProductPrice,final String strProductName,final String strProductCurrency){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callCreateOrderNoWithPayPlatform(_mainActivity,serverID,strProductId,strProductPrice,strProductName,strProductCurrency);
			}
		});
	}
	
	public static void callKakaoGetInvitableFriends(){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callKakaoGetInvitableFriends(_mainActivity);
			}
		});
	}
	public static void callKakaoGetInstalledFriends(){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callKakaoGetInstalledFriends(_mainActivity);
			}
		});
	}
	
	
	/**
	 * Template id, Kakao uid and extra are passed through unchanged on the UI thread.
	 */
	public static void callKakaoInviteFriend(final String strTemplateId,final String strKakaoUid,final String strExtra){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callKakaoInviteFriend(_mainActivity, strTemplateId, strKakaoUid, strExtra);
			}
		});
	}
	
	public static void callKakaoLogout(){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callKakaoLogout(_mainActivity);
			}
		});
	}
	public static void callKakaoLogoffAccount(){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callKakaoLogoffAccount(_mainActivity);
			}
		});
	}
	
	/**
	 * The icon URL and its MD5 string are passed together unchanged; nothing is checked here.
	 */
	public static void callDownloadIcon(final String strIconURL,final String strIconMD5){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callDownloadIcon(_mainActivity,strIconURL,strIconMD5);
			}
		});
	}
	
	/**
	 * Runs synchronously on the calling thread rather than being posted, so the value can be
	 * returned directly.
	 */
	public static String callGetLanguageSelectValue(){
		return ChannelUtils.getSelectLanguage(_mainActivity);
	}
	
	/**
	 * Applied at once on the calling thread, without runOnUiThread, like the getter above.
	 */
	public static void callSetSelectLanguage(final String language){
			ChannelUtils.setSelectLanguage(_mainActivity, language);
	}

	public static void callCreateOrderNoWithSnailCoin(final String serverID,final String strProductId,final String strProductPrice,final String strProductName,final String strProductCurrency,final String strExtra){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callCreateOrderNoWithSnailCoin(_mainActivity,strProductId,strProductPrice,strProductName);
			}
		});
	}
	
	/**
	 * Product id, price and extra are forwarded on the UI thread as given.
	 */
	public static void callPaySubs(final String strProductId,final String strProductPrice,final String extra){
		_mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				SnailAnySDKUser.getInstance().callPaySubs(_mainActivity,strProductId,strProductPrice,extra);
			}
		});
	}
	
}
