/*
 * Drives DownloadReceiver through broadcasts whose action is "com.snail.mobilesdk." plus a suffix,
 * each carrying a long download id. Before every test, setup starts MainActivity, initialises the
 * SDKs and refills DownloadDatabase with the same three rows. Each tap idles the main looper so
 * the receiver has run before the checks. The tests read back the started view intent, the
 * notifications, each row's visibility column, the toast and the receiver's log.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pelverel.libapplicationkit.ApplicationAdapter;
import com.pelverel.templateapplication.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Taps on download notifications, broadcast to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    private static final String APK = "application/vnd.android.package-archive";
    private Application app;

    @Before
    public void start() {
        AppHost.start();
        ApplicationAdapter.initSDKs("app");
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DownloadDatabase.getInstance().getWritableDatabase();
        // Emptying the table first means earlier runs cannot leave rows behind with the same ids.
        db.delete(DownloadDatabase.TABLE, null, null);
        // Rows 0 and 5 have status 200 and file paths, while row 6 has status 150 and a content
        // URI. All three start at visibility 1.
        addDownload(db, 0, 200, 1, "/sdcard/Download/other.apk");
        addDownload(db, 5, 200, 1, "/sdcard/Download/game.apk");
        addDownload(db, 6, 150, 1, "content://downloads/6");
    }

    private static void addDownload(SQLiteDatabase db, long id, int status, int visibility, String file) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("status", status);
        row.put("visibility", visibility);
        row.put("_data", file);
        row.put("mimetype", APK);
        db.insert(DownloadDatabase.TABLE, null, row);
    }

    private void tap(String action, long id) {
        // The id is a long extra, matching the 5L used for the direct call in the last test.
        app.sendBroadcast(new Intent("com.snail.mobilesdk." + action).putExtra("id", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(long id) {
        // moveToFirst is unchecked, so the row must exist: only ids 0, 5 and 6 are valid here.
        try (Cursor cursor = DownloadDatabase.getInstance().query(id, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        }
    }

    private NotificationManager notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids equal the download ids, so a hide shows up as getNotification(id)
        // returning null.
        manager.notify(5, new Notification());
        manager.notify(6, new Notification());
        return manager;
    }

    @Test
    public void openViewsThatDownloadsFileAndHidesItsNotification() {
        NotificationManager manager = notifications();
        tap("DOWNLOAD_OPEN", 5);

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The row's _data path becomes a file URI, with the package-archive type. NEW_TASK is set
        // because the start comes from the application rather than from an activity.
        assertEquals("file:///sdcard/Download/game.apk", view.getDataString());
        assertEquals(APK, view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(manager).getNotification(5));
        // Opening row 5 moves its visibility from 1 to 2 and leaves row 0 at 1.
        assertEquals(2, visibility(5));
        assertEquals(1, visibility(0));
    }

    @Test
    public void hideKeepsARunningDownloadVisible() {
        NotificationManager manager = notifications();
        tap("DOWNLOAD_HIDE", 6);
        assertNull(shadowOf(manager).getNotification(6));
        // Row 6, with status 150, loses its notification but keeps visibility 1. Row 5, with
        // status 200, then moves to 2.
        assertEquals(1, visibility(6));

        tap("DOWNLOAD_HIDE", 5);
        assertEquals(2, visibility(5));
    }

    @Test
    public void clickShowsTheToast() {
        tap("DOWNLOAD_CLICK", 5);
        assertEquals("notification is clicked!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherActionsMissingRowsAndMissingViewersChangeNothing() {
        // Calling onReceive directly with an unknown action changes nothing.
        new DownloadReceiver().onReceive(app, new Intent("com.snail.mobilesdk.DOWNLOAD_OTHER").putExtra("id", 5L));
        // Id 99 has no row, so no activity is started.
        tap("DOWNLOAD_OPEN", 99);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, visibility(5));

        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // receiver must log that case for row 6.
        shadowOf(app).checkActivities(true);
        tap("DOWNLOAD_OPEN", 6);
        assertTrue(AppHost.logged("DownloadReceiver", "no activity for " + APK));
    }
}
