// Replacement for the billing SDK's permission helper: grants at once when the permission is held, else
// asks the system and answers from onResponse.
package com.cyrorel.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionRequest {
    public interface Callback {
        void onCallback(boolean isPass);
    }

    private final Activity activity;
    private int requestCode = -1;
    private Callback callback;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public void startRequest(String permission, int requestCode, Callback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onCallback(true);
            return;
        }
        this.requestCode = requestCode;
        this.callback = callback;
        activity.requestPermissions(new String[] {permission}, requestCode);
    }

    public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null || requestCode != this.requestCode) {
            return;
        }
        Callback answer = callback;
        callback = null;
        answer.onCallback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
}
