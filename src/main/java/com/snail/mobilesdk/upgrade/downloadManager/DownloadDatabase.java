/*
 * Opens one SQLite database of download rows through a singleton that is created on first use and
 * bound to the application context. query and update always filter by _id and combine that id with
 * an optional caller selection. where builds the clause, and args puts the id first in the
 * argument array so it lines up with the first placeholder.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The downloads table: one row a download, keyed by _id.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "downloads";
    private static DownloadDatabase sInstance;

    private DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    public static synchronized DownloadDatabase getInstance() {
        if (sInstance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            sInstance = new DownloadDatabase(MobileSDK.getContext().getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, status INTEGER, visibility INTEGER,"
                + " _data TEXT, mimetype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The row of download id, narrowed further by selection when one is given.
     */
    public Cursor query(long id, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getReadableDatabase().query(TABLE, projection, where(selection), args(id, selectionArgs), null, null,
                sortOrder);
    }

    public int update(long id, ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().update(TABLE, values, where(selection), args(id, selectionArgs));
    }

    private static String where(String selection) {
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
        // the id filter. For id 5 and selection "status = ?" with args {"200"}, the clause is "_id
        // = ? AND (status = ?)" with args {"5", "200"}.
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(long id, String[] selectionArgs) {
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = String.valueOf(id);
        for (int i = 0; i < extra; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }
}
