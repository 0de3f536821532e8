/*
 * Keeps the main activity in a static field and registers a listener with the channel user
 * singleton during init. Each listener callback passes its arguments unchanged to a matching
 * native method, so results reach the engine on the thread the channel calls back on.
 */
package com.pelverel.libapplicationkit;

import android.app.Activity;

import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;

/**
 * Starts the channel SDK layer and hands every result it reports to the engine.
 */
public class SnailAnySDKKit {
	protected static Activity _mainActivity;

	/**
	 * The constructor is protected, so only subclasses or this package can create instances; the
	 * other members are static.
	 */
	protected SnailAnySDKKit() {
	}

	public static void init(Activity activity) {
		_mainActivity = activity;
		SnailAnySDKUser.getInstance().callInit(activity, new SnailAnySDKListener() {
			@Override
			public void onLoginSuccess(String userName, String token, String loginParam, int flag) {
				nativeOnLoginSuccess(userName, token, loginParam, flag);
			}

			@Override
			public void onLoginFail(String message) {
				nativeOnLoginFail(message);
			}

			@Override
			public void onPaymentCreateOrderNo(String orderNo, String extra) {
				nativeOnPaymentCreateOrderNo(orderNo, extra);
			}

			@Override
			public void OnFacebookShareResult(int result) {
				nativeOnFacebookShareResult(result);
			}

			@Override
			public void OnFacebookInviteResult(int result) {
				nativeOnFacebookInviteResult(result);
			}
		});
	}

	private static native void nativeOnLoginSuccess(String userName, String token, String loginParam, int flag);

	private static native void nativeOnLoginFail(String message);

	private static native void nativeOnPaymentCreateOrderNo(String orderNo, String extra);

	private static native void nativeOnFacebookShareResult(int result);

	private static native void nativeOnFacebookInviteResult(int result);
}
