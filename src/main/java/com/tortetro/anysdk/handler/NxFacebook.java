/*
 * Wraps Facebook share and invite through SnailFBShare and turns each dialog outcome into an
 * integer code for the SnailAnySDKListener: 1 for success, 2 for cancel and 0 for error.
 * ActivityOnCreate must run first. It creates the shared CallbackManager and stores the listener,
 * and the invite and result methods both depend on them. The host activity must pass its
 * onActivityResult calls to ActivityOnResult so the manager can deliver dialog outcomes to these
 * callbacks.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.tortetro.joinutil.SnailAnySDKListener;

import snail.fb.share.SnailFBShare;

public class NxFacebook {

    private static class NxFacebookSelf {
        private static final NxFacebook INSTANCE = new NxFacebook();
    }

    public static NxFacebook getInstance() {
        return NxFacebookSelf.INSTANCE;
    }

    /**
     * Set only by ActivityOnCreate and null before that, so FacebookInvite and ActivityOnResult
     * depend on it having run.
     */
    private CallbackManager _callbackManager;
    private  SnailAnySDKListener snailAnySDKListener;
    /***
     * FaceBook初始化
     *
     * @param activity 主Activity实例
     * @param listener SDK监听器,用于回调之用
     */
    public void ActivityOnCreate(Activity activity, SnailAnySDKListener listener) {
        // Each call replaces the manager and the listener, and invites started afterwards register
        // with the new manager.
        _callbackManager = CallbackManager.Factory.create();
        snailAnySDKListener= listener;
        // This callback is the one given to SnailFBShare for Sharer results; FacebookShare passes
        // no callback of its own.
        SnailFBShare.initFB(activity,_callbackManager,new FacebookCallback<Sharer.Result>() {
            @Override
            public void onError(FacebookException e) {
                snailAnySDKListener.OnFacebookShareResult(0);
            }
            @Override
            public void onCancel() {
                snailAnySDKListener.OnFacebookShareResult(2);
            }
            @Override
            public void onSuccess(Sharer.Result result){
                snailAnySDKListener.OnFacebookShareResult(1);
            }
        });
    }
    /***
     * FackBook邀请
     *
     * @param activity  主Activity实例
     * @param appLinkUrl   应用超链接,邀请上的超链接点击将跳到这个链接上
     * @param previewImageUrl   预览图链接
     */
    public void FacebookInvite(Activity activity, String appLinkUrl,
                               String previewImageUrl) {
        // The invite uses the same manager as sharing and the same code mapping, reported through
        // OnFacebookInviteResult instead.
        SnailFBShare.facebookInvite(activity, appLinkUrl, previewImageUrl,_callbackManager,new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
               snailAnySDKListener.OnFacebookInviteResult(1);
            }
            @Override
            public void onCancel() {
                snailAnySDKListener.OnFacebookInviteResult(2);
            }
            @Override
            public void onError(FacebookException e) {
                snailAnySDKListener.OnFacebookInviteResult(0);
            }
        });
    }
    /**
     * FaceBook分享
     *
     * @param activity  主Activity实例
     * @param title 分享标题
     * @param description 分享介绍
     * @param viewImg 分享图片的链接
     * @param viewUrl 分享点击链接
     */
    public void FacebookShare(Activity activity, String title,
                              String description, String viewImg, String viewUrl) {
        SnailFBShare.shareLink(viewUrl);
    }
    /**
     * FaceBook返回值处理
     */
    public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult so the manager can route
        // Facebook dialog results to the registered callbacks.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
