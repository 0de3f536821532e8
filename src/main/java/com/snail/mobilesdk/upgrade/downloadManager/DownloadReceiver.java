/*
 * Handles broadcasts sent by download notifications. It looks up the download row by the "id"
 * extra. An open action starts a viewer for the file and hides the notification; a hide action
 * only hides it; a click action shows a toast. Hiding cancels the notification and, for a
 * completed download still at visibility 1, stores visibility 2 so the notifier stops reposting
 * it.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;

/**
 * Receives user-initiated downloadManager notification alerts.
 */
public class DownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadReceiver";
    SystemFacade mSystemFacade = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched on each broadcast before any helper runs, since hideNotification uses it.
        mSystemFacade = RealSystemFacade.getInstance();
        final String action = intent.getAction();
        // Any other action is ignored.
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN") || action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")
                || action.equals("com.snail.mobilesdk.DOWNLOAD_HIDE")) {
            handleNotificationBroadcast(context, intent);
        }
    }

    /**
     * Handles a click on a download notification.
     */
    private void handleNotificationBroadcast(Context context, Intent intent) {
        // A missing extra yields id 0.
        long downloadId = intent.getLongExtra("id", 0);
        String action = intent.getAction();
        if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
            LogUtil.v(TAG, "Receiver open for " + downloadId);
        }
        else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
            LogUtil.v(TAG, "Receiver click for " + downloadId);
        }
        else {
            LogUtil.v(TAG, "Receiver hide for " + downloadId);
        }

        // A null cursor or an empty result ends handling. Once a cursor exists, finally closes it
        // on every path.
        Cursor cursor = DownloadDatabase.getInstance().query(downloadId, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }

            if (action.equals("com.snail.mobilesdk.DOWNLOAD_OPEN")) {
                // Both helpers read the current row, so the cursor must stay on the first row
                // between them.
                openDownload(context, cursor);
                hideNotification(downloadId, cursor);
            }
            else if (action.equals("com.snail.mobilesdk.DOWNLOAD_CLICK")) {
                sendNotificationClickedIntent(intent, cursor);
            }
            else { // com.snail.mobilesdk.DOWNLOAD_HIDE
                hideNotification(downloadId, cursor);
            }
        }
        finally {
            cursor.close();
        }
    }

    private void hideNotification(long downloadId, Cursor cursor) {
        mSystemFacade.cancelNotification(downloadId);

        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int status = cursor.getInt(statusColumn);
        int visibilityColumn = cursor.getColumnIndexOrThrow("visibility");
        int visibility = cursor.getInt(visibilityColumn);
        // Only a status that Downloads.isStatusCompleted accepts, with visibility 1, gets the
        // stored hide; otherwise only the posted notification is cancelled.
        if (Downloads.isStatusCompleted(status) && visibility == 1) {
            ContentValues values = new ContentValues();
            values.put("visibility", 2);
            DownloadDatabase.getInstance().update(downloadId, values, null, null);
        }
    }

    /**
     * Open the download that cursor is currently pointing to.
     */
    private void openDownload(Context context, Cursor cursor) {
        String filename = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        // The "_data" value may be a URI or a bare path. A scheme-less path such as /sdcard/a.apk
        // becomes a file URI.
        Uri path = Uri.parse(filename);
        // If there is no scheme, then it must be a file
        if (path.getScheme() == null) {
            path = Uri.fromFile(new File(filename));
        }

        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
        activityIntent.setDataAndType(path, mimetype);
        // NEW_TASK is required to start an activity from a receiver's context, which is not an
        // activity.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(activityIntent);
        }
        catch (ActivityNotFoundException ex) {
            // When no app handles the MIME type, the failure is only logged.
            LogUtil.d(TAG, "no activity for " + mimetype, ex);
        }
    }

    /**
     * Called when a download notification is clicked.
     */
    private void sendNotificationClickedIntent(Intent intent, Cursor cursor) {
        // Ignores both arguments and shows a fixed toast text.
        Toast.makeText(MobileSDK.getContext(), "notification is clicked!", Toast.LENGTH_SHORT).show();
    }

    private void startService(Context context) {
        // Starts DownloadService with an explicit intent carrying no extras.
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }
}
