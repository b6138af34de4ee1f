/*
 * Caches per-connection order statuses in one SQLite table, each row tagged with conn_id and
 * numbered by an autoincrement _id so reads come back in the order rows were written.
 * insertStatuses only appends, so calling it again for a connection without deleteStatuses first
 * leaves old and new rows side by side. Every public method closes the helper in its finally
 * block, so no database handle stays open between calls.
 */
package com.tordabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordabex.widgets.StatusItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the shops' order statuses, kept per connection (conn_id). Each call opens the database
 * and closes it again.
 */
public class StatusDatabase extends SQLiteOpenHelper {

    private static final String NAME = "statuses.db";
    private static final int VERSION = 1;
    private static final String TABLE = "statuses";

    public StatusDatabase(Context context) {
        // Raising VERSION makes onUpgrade run on the next open.
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id autoincrement keeps insert order, which getStatuses relies on when it sorts by
        // _id.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "conn_id INTEGER NOT NULL, code TEXT NOT NULL, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards every cached status, because rows are not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void deleteStatuses(int connectionId) {
        try {
            // If the connection has no rows, nothing is deleted and no error is raised.
            getWritableDatabase().delete(TABLE, "conn_id = ?", new String[]{String.valueOf(connectionId)});
        } finally {
            close();
        }
    }

    /** Each entry holds conn_id, code and name. */
    public void insertStatuses(List<ContentValues> statuses) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the batch commit together. If an insert throws, endTransaction
        // runs without setTransactionSuccessful and every row of the batch is rolled back.
        db.beginTransaction();
        try {
            for (ContentValues status : statuses) {
                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure,
                // such as a missing code, so that row is skipped and the loop goes on.
                db.insert(TABLE, null, status);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The helper is closed only after the transaction has ended.
            close();
        }
    }

    /** The connection's statuses in the order the shop sent them. */
    public List<StatusItem> getStatuses(int connectionId) {
        List<StatusItem> statuses = new ArrayList<>();
        // The cursor closes first, then the finally block closes the database. A connection with
        // no rows gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"code", "name"}, "conn_id = ?",
                new String[]{String.valueOf(connectionId)}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                statuses.add(new StatusItem(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            close();
        }
        return statuses;
    }
}
