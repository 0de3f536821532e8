/*
 * Turns a snapshot of download records into system notifications posted through SystemFacade. Each
 * updateNotification call first rebuilds the in-progress view: downloads of the same package merge
 * into one NotificationItem that sums their bytes and keeps the first two titles. Depending on
 * that item's control flag, the code posts a progress notification, cancels and hides it, or posts
 * a retry notification. It then posts a finished or failed notification for each completed,
 * visible record. The progress builder is reused across calls, and mCompletedIds persists between
 * calls so the completion listener hears of each download id once.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

class DownloadNotification {
    Context mContext;
    /**
     * Keyed by package name; cleared and refilled on every active update, so it only reflects the
     * latest snapshot.
     */
    HashMap<String, NotificationItem> mNotifications;
    private static final String TAG = "DownloadNotification";
    /**
     * Posts and cancels notifications by id and supplies the current time for the error
     * notification.
     */
    private SystemFacade mSystemFacade;
    // Ids of successful downloads whose completion the listener has already received.
    private final HashSet<Long> mCompletedIds = new HashSet<Long>();

    /**
     * Database selection for running downloads whose visibility is unset, 0 or 1; the in-memory
     * check isActiveAndVisible only excludes visibility 2.
     */
    static final String WHERE_RUNNING = "(status >= '100') AND (status <= '199') AND "
            + "(visibility IS NULL OR visibility == '0' OR visibility == '1')";

    /**
     * Same condition as isCompleteAndVisible: status at least 200 and visibility exactly 1.
     */
    static final String WHERE_COMPLETED = "status >= '200' AND visibility == '1'";

    DownloadNotification(Context ctx, SystemFacade systemFacade) {
        mContext = ctx;
        mSystemFacade = systemFacade;
        mNotifications = new HashMap<String, NotificationItem>();
    }

    /**
     * Update the notification ui.
     */
    public void updateNotification(Collection<DownloadInfo> downloadInfos) {
        // A record's status falls in 100–199 or at least 200, never both, so each record feeds at
        // most one of these two passes; a status under 100 feeds neither.
        updateActiveNotification(downloadInfos);
        updateCompletedNotification(downloadInfos);
    }

    /**
     * Shared by every progress item and every call, so a value set for one item, such as the
     * aggregate number, stays on the builder until it is overwritten.
     */
    NotificationCompat.Builder downloadingBuilder;

    /**
     * Update notifications for active downloads. Collapses similar
     * DownloadInfo into a single notification, and builds a new high level
     * notification when there are multiple. Sends each Android OS the
     * notification details and lets the OS handle displaying the notification.
     */
    private void updateActiveNotification(Collection<DownloadInfo> downloadInfos) {
        LogUtil.d(TAG, "updateActiveNotification called");
        mNotifications.clear();
        for (DownloadInfo info : downloadInfos) {
            if (!isActiveAndVisible(info)) {
                continue;
            }
            String packageName = info.mPackage;

            long max = info.mTotalBytes;
            long progress = info.mCurrentBytes;
            long id = info.mId;
            String title = info.mTitle;
            // Use the app name
            if (title == null || title.length() == 0) {
                title = CommonUtil.getAppName();
            }
            // The first record of a package supplies the id, description, control flag, uri and
            // version; later records of that package only add a title and bytes.
            if (mNotifications.containsKey(packageName)) {
                NotificationItem item = mNotifications.get(packageName);
                item.addItem(title, progress, max);
            }
            else {
                NotificationItem item = new NotificationItem();
                // The notification id is the first download's id cast to int, and both posting and
                // cancelling use it.
                item.mId = (int)id;
                item.mPackageName = packageName;
                //修改通知栏显示
                item.mDescription = info.mDescription;
                item.mControl = info.mControl;

                //记录uri和版本号,失败时重试。
                item.mUri = info.mUri;
                item.mVersion = info.mVersion;

                item.addItem(title, progress, max);
                mNotifications.put(packageName, item);
            }
        }

        //在这里判断需不需要显示通知栏图标
        for (NotificationItem item : mNotifications.values()) {
            Log.d(TAG, "current mControl is:" + item.mControl);
            int control = item.mControl;
            // Control 1 cancels and hides the item, control 2 posts a retry notification, and any
            // other value shows progress.
            switch (control) {
                default:
                    Log.d(TAG, "updateActiveNotification run called");
                    if (downloadingBuilder == null) {
                        downloadingBuilder = new NotificationCompat.Builder(mContext);
                    }

                    Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable"));
                    downloadingBuilder.setLargeIcon(icon);
                    downloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                    // With four titles A, B, C, D the title starts "A, B" and then appends the
                    // count 4 - 2 = 2 with the localized wording.
                    StringBuilder title = new StringBuilder(item.mTitles[0]);
                    if (item.mTitleCount > 1) {
                        title.append(", ");
                        title.append(item.mTitles[1]);
                        // Build the notification as an aggregate
                        downloadingBuilder.setNumber(item.mTitleCount);
                        if (item.mTitleCount > 2) {
                            String projectcount = CommonUtil.getDefaulLanguage("还有 ", "There is ");
                            String language_project = CommonUtil.getDefaulLanguage(" 项", " project");
                            title.append(projectcount + (item.mTitleCount - 2) + language_project);
                        }
                    }
                    else {
                        // Build the notification as an ordinary
                        // download that's in progress
                        downloadingBuilder.setContentText(item.mDescription);
                    }
                    downloadingBuilder.setContentTitle(title);
                    // Above 2 GB both counts are divided so they fit in an int; -1 (unknown) stays -1.
                    long scale = item.mTotalTotal / Integer.MAX_VALUE + 1;
                    // Example: a total of 5,000,000,000 gives scale 5,000,000,000 / 2,147,483,647
                    // + 1 = 3, so the max passed is 1,666,666,666. Below 2 GB, and for -1, the
                    // scale is 1.
                    downloadingBuilder.setProgress((int) (item.mTotalTotal / scale), (int) (item.mTotalCurrent / scale), false);

                    // The text is empty when the total is unknown (-1) or zero. Otherwise it is an
                    // integer percent, and the listener also receives it. A single download keeps its
                    // description as the text and shows the percent as the sub text.
                    String downloadingTitle = getDownloadingText(item.mTotalTotal, item.mTotalCurrent);
                    downloadingBuilder.setSubText(item.mTitleCount > 1 ? null : downloadingTitle);
                    if (item.mTitleCount > 1) {
                        downloadingBuilder.setContentText(downloadingTitle);
                    }

                    // Ongoing keeps the user from swiping the notification away while the download
                    // runs.
                    downloadingBuilder.setOngoing(true);


                    Intent intent = getUpgradingIntent();
                    // Tapping opens the host app's launcher activity rather than any
                    // download-specific screen.
                    PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    downloadingBuilder.setContentIntent(pIntent);
                    // Reposting under the same id replaces the previous progress notification for
                    // this package.
                    mSystemFacade.postNotification(item.mId, downloadingBuilder.build());
                    break;
                case 1:
                    //不再提示通知栏
                    mSystemFacade.cancelNotification(item.mId);
                    ContentValues values = new ContentValues();
                    values.put("visibility", 2);
                    // Persisting visibility 2 makes isActiveAndVisible skip this download on the
                    // next snapshot, so it is not shown again.
                    DownloadDatabase.getInstance().update(item.mId, values, null, null);
                    break;
                case 2:
                    Log.d(TAG, "updateActiveNotification error called");
                    // Uses a fresh builder rather than downloadingBuilder, so ongoing and progress
                    // settings do not carry over into the error notification.
                    NotificationCompat.Builder build = new NotificationCompat.Builder(mContext);
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable"));
                    build.setLargeIcon(bitmap);

                    //首页最上方显示
                    build.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                    build.setContentText(CommonUtil.getString("upgrade", "download_error_msg"));
                    build.setWhen(mSystemFacade.currentTimeMillis());

                    //重试
                    Intent notificationIntent = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
                    notificationIntent.setPackage(mContext.getPackageName());
                    notificationIntent.putExtra("uri", item.mUri);
                    notificationIntent.putExtra("version", item.mVersion);

                    build.setContentTitle(CommonUtil.getAppName()).setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                    // Same id as the progress notification, so it replaces it.
                    mSystemFacade.postNotification(item.mId, build.build());

                    break;

            }



        }
    }
    /**
     * Builds an explicit MAIN/LAUNCHER intent that copies only the component from the package
     * manager's launch intent for the host app.
     */
    private Intent getUpgradingIntent() {
        PackageManager packageManager = MobileSDK.getContext().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(CommonUtil.getAppPackage());
        Intent intent = new Intent();
        intent.setComponent(launchIntent.getComponent());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Runs on every update, so a completed record's notification is reposted until its visibility
     * changes, for example when DownloadReceiver writes 2.
     */
    private void updateCompletedNotification(Collection<DownloadInfo> downloadInfos) {
        for (DownloadInfo info : downloadInfos) {
            if (!isCompleteAndVisible(info)) {
                continue;
            }
            createNotification(info);
        }
    }

    /**
     * Error statuses get the failed label and the HIDE action. Other statuses get the completed
     * label and the OPEN action, clear the stored "download_id" value and report completion once
     * per id.
     */
    private void createNotification(final DownloadInfo download) {
        Log.d(TAG, "createNotification method called");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable"));
        builder.setLargeIcon(icon);
        Intent intent = null;
        long id = download.mId;
        String caption = download.mTitle;
        if (caption == null || caption.length() == 0) {
            caption = CommonUtil.getDefaulLanguage("未命名", "Unnamed");
        }

        String labelText;
        if (Downloads.isStatusError(download.mStatus)) {
            labelText = CommonUtil.getDefaulLanguage("下载失败", "Download Failed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_HIDE");
        }
        else {
            // Set.add returns false for an id already seen. A null file name skips the report
            // without recording the id, so a later update that has the name can still report it.
            if (download.mFileName != null && mCompletedIds.add(download.mId)) {
                // This runs on every update while the download stays complete and visible, so
                // only the first one reports it. onCompleted runs on MobileSDK.handler's thread.
                MobileSDK.handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        if (DownloadManager.mHttpDownloadListener != null) {
                            DownloadManager.mHttpDownloadListener.onCompleted(download.mFileName, download.mId);
                        }

                    }
                });
            }

            // Runs on every repost of a successful download, not only the first.
            ShareUtil.clear("download_id");
            labelText = CommonUtil.getDefaulLanguage("下载完成", "Download Completed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_OPEN");
        }
        // The explicit class routes the broadcast only to DownloadReceiver, which reads the "id"
        // extra. The download's id as the request code keeps one pending intent per download.
        intent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
        intent.putExtra("id", id);

        // The download's last-modified time becomes the notification timestamp.
        builder.setWhen(download.mLastMod);
        builder.setContentTitle(caption).setContentText(labelText)
                .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        mSystemFacade.postNotification(download.mId, builder.build());
    }

    private boolean isActiveAndVisible(DownloadInfo download) {
        // Status 100 through 199 inclusive, with any visibility except 2.
        return 100 <= download.mStatus && download.mStatus < 200
                && download.mVisibility != 2;
    }

    private boolean isCompleteAndVisible(DownloadInfo download) {
        return download.mStatus >= 200
                && download.mVisibility == 1;
    }

    /**
     * Example: total 300 and current 150 give 150 * 100 / 300 = 50, so "50%". Integer division
     * truncates, so 299 of 300 gives 99. The multiply happens in long before dividing.
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;
        if (DownloadManager.mHttpDownloadListener != null) DownloadManager.mHttpDownloadListener.onProgress((int) progress, 0);
        StringBuilder sb = new StringBuilder();
        sb.append(progress);
        sb.append('%');
        return sb.toString();
    }

    /**
     * Aggregate for all active downloads of one package.
     */
    static class NotificationItem {
        int mId;
        long mTotalCurrent = 0;
        long mTotalTotal = 0;
        int mTitleCount = 0;
        String[] mTitles; // download titles.

        //判断已下载的应用关闭下载通知栏还是再提示
        int mControl = 0;
        String mVersion = "";
        String mUri = "";

        String mDescription;
        String mPackageName;

        NotificationItem() {
            mTitles = new String[2];
        }

        void addItem(String title, long progress, long max) {
            mTotalCurrent += progress;
            // Once any download has an unknown or non-positive size, the total becomes -1 and
            // stays -1. Example: sizes 100, 0, 50 give 100, -1, -1, while current bytes keep
            // summing.
            if (max > 0 && mTotalTotal != -1) {
                mTotalTotal += max;
            }
            else {
                mTotalTotal = -1;
            }
            // Only the first two titles are stored; the count keeps going, so later titles are
            // counted but not shown.
            if (mTitleCount < 2) {
                mTitles[mTitleCount] = title;
            }
            mTitleCount++;
        }
    }
}
