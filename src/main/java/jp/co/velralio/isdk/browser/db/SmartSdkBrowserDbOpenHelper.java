/*
 * Opens, creates and migrates an SQLite database holding bookmark and setting tables at schema
 * version 6, stored under dataDir. Callers open it writable or read-only through the two open
 * methods, which replace the single cached handle in mBrowserDb when its mode differs. They then
 * fetch that handle with getDb and release it with closeDatabase. onUpgrade picks a path by the
 * old/new version pair; the path to 6 rebuilds the setting table in setNewTable, which uses
 * getColumns and join to copy the columns the old and new schemas share.
 */
package jp.co.velralio.isdk.browser.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.velralio.isdk.browser.Log;

public class SmartSdkBrowserDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Handle shared by the open, close and getDb methods; it is null until an open call succeeds.
     */
    private SQLiteDatabase mBrowserDb;
    private static final String TAG = "DBOHelper";
    /**
     * method is limited to 0 or 1, matching DataValidator's range.
     */
    private static final String CREATE_TABLE_COMMANDS_BOOKMARK = "CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "user TEXT NOT NULL, "
            + "title TEXT NOT NULL, "
            + "url TEXT NOT NULL, "
            + "method NOT NULL DEFAULT 0 CHECK(method IN (0, 1)), "
            + "icon BLOB" + ");";

    private static final String CREATE_TABLE_COMMANDS_SETTING_V6 = "CREATE TABLE setting (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "cookie_setting NOT NULL DEFAULT 0 CHECK(cookie_setting IN (0, 1)), "
            + "menu_setting NOT NULL DEFAULT 0 CHECK(menu_setting IN (0, 1)), "
            + "homepage_setting TEXT NOT NULL, "
            + "shortcut_setting NOT NULL DEFAULT 0 CHECK(shortcut_setting IN (0, 1, 2)),"
            + "sslconfirm_setting NOT NULL DEFAULT 1 CHECK(sslconfirm_setting IN (0, 1)),"
            + "password_save_setting NOT NULL DEFAULT 0 CHECK(password_save_setting IN (0, 1)), "
            + "application_cache_setting NOT NULL DEFAULT 0 CHECK(application_cache_setting IN (0, 1)), "
            + "formdata_save_setting NOT NULL DEFAULT 0 CHECK(formdata_save_setting IN (0, 1))"
            + ");";

    public static SmartSdkBrowserDbOpenHelper newHelper(Context context, String dataDir) {
        return new SmartSdkBrowserDbOpenHelper(context, dataDir);
    }

    public SmartSdkBrowserDbOpenHelper(Context context, String dataDir) {
        // dataDir is concatenated as is, so it needs a trailing separator for the file to land
        // inside that directory; version 6 here decides when onCreate or onUpgrade runs.
        super(context, dataDir + "SmartSdkBrowserDatabase.db",
                null, 6);
        Log.i(TAG, "SmartSdkBrowserDbOpenHelper#Constructor[" + dataDir + "]");
    }

    public SQLiteDatabase getDb() {
        return mBrowserDb;
    }

    public void openDatabaseWithHelper() {
        try {
            // An open writable handle is reused as is; a read-only one is closed first so that a
            // writable handle is requested instead.
            if (mBrowserDb != null && mBrowserDb.isOpen()) {
                if (mBrowserDb.isReadOnly()) {
                    mBrowserDb.close();
                } else {
                    return;
                }
            }
            mBrowserDb = this.getWritableDatabase();
        } catch (SQLException e) {
            // Failure is only logged; mBrowserDb keeps its previous value, which may be null or
            // closed.
            Log.e(TAG, "openDatabaseWithHelper");
        }
    }

    public void openDatabaseReadOnly() {
        try {
            // Mirror of the writable case: a read-only handle is kept, and a writable one is
            // closed and replaced.
            if (mBrowserDb != null && mBrowserDb.isOpen()) {
                if (mBrowserDb.isReadOnly()) {
                    return;
                } else {
                    mBrowserDb.close();
                }
            }
            mBrowserDb = this.getReadableDatabase();
        } catch (SQLException e) {
            Log.e(TAG, "openDatabaseReadOnly");
        }
    }

    public void closeDatabase() {
        try {
            if (mBrowserDb != null && mBrowserDb.isOpen()) {
                mBrowserDb.close();
            }
        } catch (SQLException e) {
            Log.e(TAG, "closeDatabase");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates both tables at the current schema; an SQLException is logged and not rethrown.
        try {
            Log.i(TAG, "onCreate");
            db.execSQL(CREATE_TABLE_COMMANDS_BOOKMARK);
            db.execSQL(CREATE_TABLE_COMMANDS_SETTING_V6);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate");
        }
        return;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade " + oldVersion + " " + newVersion);
        // Since newVersion is 6 here, upgrades from 1 to 5 take the third branch, e.g. 3 to 6
        // rebuilds setting; any pair no branch matches throws.
        if (oldVersion == 1 && newVersion == 2) {
            // The setting table is dropped outright, so its rows are lost.
            db.execSQL("drop table setting");
            db.execSQL(CREATE_TABLE_COMMANDS_SETTING_V6);
        } else if (oldVersion <= 3 && newVersion == 5) {
            try {
                Log.d(TAG, "onUpgrade[alter table setting ADD COLUMN "
                        + "application_cache_setting");
                // Adds the column with the same default and CHECK as the v6 schema; an
                // SQLException here, e.g. if the column already exists, is ignored.
                db.execSQL("alter table setting ADD COLUMN "
                        + "application_cache_setting"
                        + " NOT NULL DEFAULT 0 CHECK("
                        + "application_cache_setting" + " IN (0, 1));");
            } catch (SQLException e) {
            }
        } else if (oldVersion <= 5 && newVersion == 6) {
            setNewTable(db, "setting");
        } else {
            Log.e(TAG, "next db VersionUp. NG NG NG  DB Ver ERROR ");
            throw new SQLException();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding replaces SQLiteOpenHelper's default, which throws on a downgrade, so the
        // newer schema is kept as it is.
        Log.i(TAG, "onDowngrade " + oldVersion + " " + newVersion);
    }

    // Recreates the table with the current schema and copies over the columns both schemas share.
    private static void setNewTable(SQLiteDatabase db, String tableName) {
        Log.d(TAG, "setNewTable start ");
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back to
        // the original table.
        db.beginTransaction();
        try {
            List<String> oldColumns = getColumns(db, tableName);
            // The table is renamed rather than dropped so its rows stay available for the copy.
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO temp_" + tableName);
            // This creates the v6 setting table whatever tableName is.
            db.execSQL(CREATE_TABLE_COMMANDS_SETTING_V6);
            List<String> newColumns = getColumns(db, tableName);
            // Keeps only the columns found in both schemas, e.g. old [_id, cookie_setting, foo]
            // and a new schema without foo leave _id,cookie_setting; the other new columns take
            // their defaults.
            oldColumns.retainAll(newColumns);
            String cols = join(oldColumns, ",");
            Log.d(TAG, "INSERT cols = " + cols);
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", tableName,
                    cols, cols, tableName));
            Log.d(TAG, "DROP TABLE temp_");
            db.execSQL("DROP TABLE temp_"
                    + tableName);
            Log.d(TAG, "setTransactionSuccessful");
            db.setTransactionSuccessful();
        } finally {
            Log.d(TAG, "endTransaction");
            db.endTransaction();
        }
        Log.d(TAG, "setNewTable end");
    }

    /**
     * Takes the column names from a cursor, which reports them even when the table has no rows;
     * the result is null only if rawQuery returns null.
     */
    private static List<String> getColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT * FROM " + tableName + " LIMIT 1", null);
            if (null != cursor) {
                // Copied into an ArrayList because retainAll in setNewTable removes elements,
                // which the fixed-size Arrays.asList view would reject.
                columns = new ArrayList<String>(Arrays.asList(cursor
                        .getColumnNames()));
            }
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return columns;
    }

    private static String join(List<String> list, String delim) {
        StringBuilder buf = new StringBuilder();
        int num = list.size();
        // The delimiter goes only between items, e.g. [a, b, c] with "," gives "a,b,c"; an empty
        // list gives an empty string.
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }
}
