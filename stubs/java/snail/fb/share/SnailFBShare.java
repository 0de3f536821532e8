// Replacement for the channel's Facebook share helper: initialises the Facebook SDK and hands share and
// invite on to Facebook's own ShareDialog and AppInviteDialog.
package snail.fb.share;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

public class SnailFBShare {
    private static ShareDialog shareDialog;

    public static void initFB(Activity activity, CallbackManager callbackManager,
            FacebookCallback<Sharer.Result> callback) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, callback);
    }

    public static void shareLink(String url) {
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    public static void facebookInvite(Activity activity, String appLinkUrl, String previewImageUrl,
            CallbackManager callbackManager, FacebookCallback<AppInviteDialog.Result> callback) {
        AppInviteDialog dialog = new AppInviteDialog(activity);
        dialog.registerCallback(callbackManager, callback);
        dialog.show(new AppInviteContent.Builder().setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl).build());
    }
}
