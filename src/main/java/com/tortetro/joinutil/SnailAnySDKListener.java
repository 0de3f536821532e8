package com.tortetro.joinutil;

/**
 * Results the channel reports back to the game.
 */
public interface SnailAnySDKListener {

    void onLoginSuccess(String userName, String token, String loginParam, int flag);

    void onLoginFail(String message);

    void onPaymentCreateOrderNo(String orderNo, String extra);

    /** 1 success, 0 error, 2 cancel. */
    void OnFacebookShareResult(int result);

    /** 1 success, 0 error, 2 cancel. */
    void OnFacebookInviteResult(int result);
}
